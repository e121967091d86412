package com.bribetra.sdk.util.launch;

import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;

/**
 * Règle des ouvertures (clics) d'une publicité : une ouverture n'est permise que si la vue de la publicité
 * est attachée et qu'aucune autre ouverture n'est en cours ; chaque ouverture est signalée au listener.
 */
public final class LaunchPolicy {

    /**
     * Listener des ouvertures
     */
    public interface Listener {
        void onLaunch(AdResponse adResponse);
    }

    public AdResponse adRequest = null;
    public Listener listener = null;
    private AdapterConfig adapterConfig = null;
    private boolean attached = false;
    private boolean launching = false;

    public final void setAdapterConfig(AdapterConfig adapterConfig) {
        this.adapterConfig = adapterConfig;
    }

    public final void attach() {
        this.attached = true;
    }

    public final void release() {
        this.attached = false;
    }

    public final boolean isEnabled() {
        return this.attached;
    }

    public final boolean isIdle() {
        return !this.launching;
    }

    public final void onLaunchStarted() {
        this.launching = true;
        if (this.listener != null) {
            this.listener.onLaunch(this.adRequest);
        }
    }

    public final void onLaunchFinished() {
        this.launching = false;
    }
}
