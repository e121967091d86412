/*
 * Read-only view over one ad's JSON object. Each getter looks up a single key with optString or
 * optDouble, so a missing key gives an empty string or NaN instead of throwing. The copy
 * constructor shares the same JSONObject, so a copy sees the same data.
 */
package com.appnext.core;

import app.loader.NativeBridge;

import org.json.JSONObject;

/**
 * One ad as the ad server sends it: a JSON object whose fields are read under the SDK's keys.
 */
public class AppnextAd {

    /**
     * The JSONObject is kept by reference, so later changes to it show through every getter.
     */
    protected final JSONObject json;

    public AppnextAd(JSONObject json) {
        this.json = json;
    }

    protected AppnextAd(AppnextAd ad) {
        this(ad.json);
    }

    public String getBannerID() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getImageURL() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getAdTitle() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getStoreRating() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getAdDescription() {
        return json.optString(NativeBridge.spu(""));
    }

    public double getECPM() {
        return json.optDouble(NativeBridge.spu(""));
    }

    public double getPPR() {
        return json.optDouble(NativeBridge.spu(""));
    }

    public String getVideoUrl() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getVideoUrl30Sec() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getVideoUrlHigh() {
        return json.optString(NativeBridge.spu(""));
    }

    public String getVideoUrlHigh30Sec() {
        return json.optString(NativeBridge.spu(""));
    }
}
