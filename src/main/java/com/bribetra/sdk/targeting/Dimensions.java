/*
 * Immutable width and height in pixels. create converts density-independent sizes to pixels with
 * DisplayUtil.dpToPx for the given context.
 */
package com.bribetra.sdk.targeting;

import android.content.Context;

import com.bribetra.sdk.util.device.DisplayUtil;

/**
 * Taille d'une vue de publicité, en pixels.
 */
public final class Dimensions {

    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return la taille en pixels d'une vue de widthDp x heightDp
     */
    public static Dimensions create(Context context, int widthDp, int heightDp) {
        // Each side is converted separately with the same context.
        return new Dimensions(DisplayUtil.dpToPx(context, widthDp), DisplayUtil.dpToPx(context, heightDp));
    }
}
