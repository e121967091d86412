// Stand-in for the ad network SDK class com.aerserv.sdk.AerServConfig: only the members the project calls.
// The ads built on it send their events to its listener on the main looper.
package com.aerserv.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public final class AerServConfig {

    private AerServEventListener listener;
    private boolean preload;
    private boolean killed;

    /**
     * Both arguments are ignored here, as are the audio, duration and close setters below, whereas
     * the SDK uses them for the ad it shows.
     */
    public AerServConfig(Context context, String placementId) {
    }

    public void setEventListener(AerServEventListener eventListener) {
        this.listener = eventListener;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setAudioEnabled(boolean audioEnabled) {
    }

    public void setMaxDuration(int maxDuration) {
    }

    public void setCloseEnabled(boolean closeEnabled) {
    }

    void load() {
        send(AerServEvent.AD_LOADED);
        if (this.preload) {
            send(AerServEvent.PRELOAD_READY);
        }
    }

    void send(AerServEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!this.killed && this.listener != null) {
                this.listener.onAerServEvent(event, Collections.emptyList());
            }
        });
    }

    void kill() {
        this.killed = true;
    }
}
