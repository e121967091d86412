package com.bribetra.sdk.waterfall;

import app.loader.NativeBridge;

import com.bribetra.sdk.model.waterfall.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Format d'affichage d'une bannière : une hauteur fixe, ou adaptée à la largeur (ADAPTIVE).
 */
public enum AdFormat2 {
    BANNER(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")), 50),
    ADAPTIVE(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")), 0);

    /**
     * Nom du format.
     */
    public final String name;
    /**
     * Sous-placement des publicités de ce format.
     */
    public final AdRequest placementName;
    /**
     * Hauteur en dp, 0 pour une hauteur adaptée.
     */
    public final int size;

    AdFormat2(String name, AdRequest placementName, int size) {
        this.name = name;
        this.placementName = placementName;
        this.size = size;
    }

    /**
     * @return les hauteurs fixes proposées, en dp
     */
    public static List<Integer> supportedSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (AdFormat2 format : AdFormat2.values()) {
            if (format.size > 0) {
                sizes.add(format.size);
            }
        }
        return sizes;
    }
}
