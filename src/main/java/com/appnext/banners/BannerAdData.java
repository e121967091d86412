/*
 * Built from an AppnextAd by the superclass constructor. Each getter reads one key of the
 * inherited json with optString, which gives an empty string instead of null or an exception when
 * the key is missing.
 */
package com.appnext.banners;

import app.loader.NativeBridge;

import com.appnext.core.AppnextAd;

/**
 * The ad a banner shows, with the fields only banners read.
 */
public class BannerAdData extends AppnextAd {

    public BannerAdData(AppnextAd ad) {
        super(ad);
    }

    public String getZoneID() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getWideImageURL() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getAppURL() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getCampaignID() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getAdPackage() {
        return json.optString(NativeBridge.spu(""));
    }
}
