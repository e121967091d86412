/*
 * Places the unit's container over the whole content area of the Activity. Any position set with
 * setPosition has no effect, because these layout params carry no margins.
 */
package com.bribetra.sdk.ads.instance;

import android.app.Activity;
import android.view.ViewGroup;

import com.bribetra.sdk.model.ad.placement.AdFormat;
import com.bribetra.sdk.model.ad.placement.AdSlot;

/**
 * Unité affichée sur tout l'écran de l'Activity.
 */
public final class FullscreenAd extends AdInstance {

    public FullscreenAd(Activity activity, AdFormat adFormat, AdSlot adSlot) {
        super(activity, adFormat, adSlot);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
