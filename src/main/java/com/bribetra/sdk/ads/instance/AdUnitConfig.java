package com.bribetra.sdk.ads.instance;

/**
 * Réglages des unités de publicité placées.
 */
public final class AdUnitConfig {

    /**
     * Vrai pour afficher les unités en plein écran.
     */
    public boolean useFullscreenAd = false;
}
