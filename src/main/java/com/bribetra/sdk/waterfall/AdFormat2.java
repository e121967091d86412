package com.bribetra.sdk.waterfall;

import app.loader.NativeBridge;

import com.bribetra.sdk.model.waterfall.AdRequest;

/**
 * Format d'affichage d'une bannière.
 */
public enum AdFormat2 {
    BANNER(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")));

    /**
     * Nom du format.
     */
    public final String name;
    /**
     * Sous-placement des publicités de ce format.
     */
    public final AdRequest placementName;

    AdFormat2(String name, AdRequest placementName) {
        this.name = name;
        this.placementName = placementName;
    }
}
