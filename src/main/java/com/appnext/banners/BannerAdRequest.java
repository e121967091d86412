/*
 * Starts with empty categories and postback, creative type and video length from NativeBridge.spu,
 * and click, autoplay and mute all on. The setters return this so calls chain. Categories,
 * postback and video length have no setter here and keep their starting values.
 */
package com.appnext.banners;

import app.loader.NativeBridge;

/**
 * What the app asks of a banner load: categories, postback, creative type, video length, autoplay, mute and
 * whether a click on the playing video opens the ad.
 */
public class BannerAdRequest {

    private String categories = "";
    private String postback = "";
    private String creativeType = NativeBridge.spu("");
    private String videoLength = NativeBridge.spu("");
    /**
     * All three flags start true, so an untouched request plays automatically, muted, with clicks
     * enabled.
     */
    private boolean clickEnabled = true;
    private boolean autoPlay = true;
    private boolean mute = true;

    public BannerAdRequest() {
    }

    /**
     * Copies every field, so later changes to the copy leave the original as it was. A null
     * request throws NullPointerException.
     */
    public BannerAdRequest(BannerAdRequest request) {
        this.categories = request.categories;
        this.postback = request.postback;
        this.creativeType = request.creativeType;
        this.videoLength = request.videoLength;
        this.clickEnabled = request.clickEnabled;
        this.autoPlay = request.autoPlay;
        this.mute = request.mute;
    }

    public String getCategories() {
        return categories;
    }

    public String getPostback() {
        return postback;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public BannerAdRequest setCreativeType(String creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public BannerAdRequest setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public BannerAdRequest setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isMute() {
        return mute;
    }

    public BannerAdRequest setMute(boolean mute) {
        this.mute = mute;
        return this;
    }
}
