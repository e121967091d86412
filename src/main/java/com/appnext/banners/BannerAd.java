/*
 * Extends Ad, with LargeBannerAd, MediumRectangleAd and SmallBannerAd as subclasses that add
 * nothing. categories and postback are package-private so classes in this package read them
 * directly. getTID, getVID and getAUID each return the constant NativeBridge.spu gives back, the
 * same for every instance.
 */
package com.appnext.banners;

import android.content.Context;

import app.loader.NativeBridge;

import com.appnext.core.Ad;

/**
 * A banner slot of one size and placement, with the categories and postback of its last request.
 */
public abstract class BannerAd extends Ad {

    /**
     * Set from the ad server's answer: with it (and the setting that allows it) the banner view sends its
     * impression to one more address.
     */
    public boolean fq_status;
    String categories;
    String postback;

    public BannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setPostback(String postback) {
        this.postback = postback;
    }

    public String getTID() {
        return NativeBridge.spu("");
    }

    public String getVID() {
        return NativeBridge.spu("");
    }

    public String getAUID() {
        return NativeBridge.spu("");
    }
}
