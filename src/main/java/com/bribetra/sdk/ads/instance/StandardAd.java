/*
 * Places the unit's container at its own wrapped size, offset from the top-left corner by the
 * position set with setPosition.
 */
package com.bribetra.sdk.ads.instance;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bribetra.sdk.model.ad.placement.AdFormat;
import com.bribetra.sdk.model.ad.placement.AdSlot;

/**
 * Unité affichée à sa taille, à la position demandée.
 */
public final class StandardAd extends AdInstance {

    public StandardAd(Activity activity, AdFormat adFormat, AdSlot adSlot) {
        super(activity, adFormat, adSlot);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, setPosition(40, 120) puts the container 40 pixels from the left and 120
        // pixels from the top.
        params.leftMargin = this.x;
        params.topMargin = this.y;
        return params;
    }
}
