/*
 * Lists banner formats, each with a name, an AdRequest for its sub-placement and a size in dp;
 * ADAPTIVE is 0 by 0. getDimensions passes that size to Dimensions.create, and supportedSizes
 * reports the fixed heights.
 */
package com.bribetra.sdk.waterfall;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.targeting.Dimensions;

import java.util.ArrayList;
import java.util.List;

/**
 * Format d'affichage d'une bannière : une taille fixe, ou adaptée à la largeur (ADAPTIVE).
 */
public enum BannerFormat {
    /**
     * Each AdRequest is built once, when the enum is initialised, and that same instance is shared
     * by every use of the constant.
     */
    ADAPTIVE(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")), 0, 0),
    SMALL(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")), 320, 50),
    MEDIUM(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")), 300, 250),
    LARGE(NativeBridge.spu(""), new AdRequest(NativeBridge.spu("")), 728, 90);

    /**
     * Nom du format.
     */
    public final String name;
    /**
     * Sous-placement des publicités de ce format.
     */
    public final AdRequest placementName;
    /**
     * Largeur en dp, 0 pour une taille adaptée.
     */
    public final int width;
    /**
     * Hauteur en dp, 0 pour une taille adaptée.
     */
    public final int height;

    BannerFormat(String name, AdRequest placementName, int width, int height) {
        this.name = name;
        this.placementName = placementName;
        this.width = width;
        this.height = height;
    }

    /**
     * @return la taille en pixels d'une bannière de ce format
     */
    public Dimensions getDimensions(Context context) {
        return Dimensions.create(context, this.width, this.height);
    }

    /**
     * @return les hauteurs des formats de taille fixe, en dp
     */
    public static List<Integer> supportedSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (BannerFormat format : BannerFormat.values()) {
            // ADAPTIVE is skipped because its height is zero. The result follows declaration order
            // and is not sorted, giving [50, 250, 90]; widths are not included.
            if (format.height > 0) {
                sizes.add(format.height);
            }
        }
        return sizes;
    }
}
