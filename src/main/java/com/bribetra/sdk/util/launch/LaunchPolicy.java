/*
 * Tracks two flags for one ad's link openings: attached, set by attach and cleared by release, and
 * launching, set by onLaunchStarted and cleared by onLaunchFinished. isEnabled and isIdle only
 * report these flags. onLaunchStarted checks neither flag, so callers test both before starting an
 * opening.
 */
package com.bribetra.sdk.util.launch;

import com.bribetra.sdk.mediation.adapter.AdapterConfig;
import com.bribetra.sdk.response.AdResponse;

/**
 * Règle d'ouverture des liens d'une publicité : seulement pendant son affichage et une à la fois ;
 * chaque ouverture est signalée au listener.
 */
public final class LaunchPolicy {

    /**
     * Publicité dont les liens sont ouverts
     */
    public AdResponse response = null;
    public Listener listener = null;
    private boolean attached = false;
    private boolean launching = false;

    public final void setAdapterConfig(AdapterConfig adapterConfig) {
    }

    /**
     * La publicité est affichée : ses liens peuvent être ouverts.
     */
    public final void attach() {
        this.attached = true;
    }

    /**
     * La publicité n'est plus affichée : plus aucun lien n'est ouvert.
     */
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
            // The listener receives whatever response holds at this moment, which is still null if
            // it was never assigned.
            this.listener.onLaunch(this.response);
        }
    }

    public final void onLaunchFinished() {
        this.launching = false;
    }

    public interface Listener {
        void onLaunch(AdResponse adResponse);
    }
}
