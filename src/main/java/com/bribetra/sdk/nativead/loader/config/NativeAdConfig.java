/*
 * Holds display options for a native ad, where a null field means the option is unset. The
 * no-argument constructor sets only autoPlay and scaleType. The JSON constructor also reads four
 * required keys. merge overlays another config's non-null values onto this one, so successive
 * merges let later configs win.
 */
package com.bribetra.sdk.nativead.loader.config;

import android.widget.ImageView;

import app.loader.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdConfig {
    /**
     * Width and height stay null in both constructors and are set only through merge or direct
     * assignment.
     */
    public Integer width;
    public Integer height;
    public Boolean autoPlay;
    public ImageView.ScaleType scaleType;

    public Boolean clickable;
    public Double ratio;
    public Boolean hasBorder;
    public Integer cornerRadius;
    public Boolean showAdChoices;
    /**
     * Réglage des commandes du lecteur d'une vidéo native : vidéo sans le son au départ.
     */
    public boolean controlsFlag;

    public NativeAdConfig() {
        this.width = null;
        this.height = null;
        this.autoPlay = true;
        this.scaleType = ImageView.ScaleType.FIT_CENTER;


        this.clickable = null;
        this.ratio = null;
        this.hasBorder = null;
        this.cornerRadius = null;
        this.showAdChoices = null;
    }

    public NativeAdConfig(JSONObject config) throws JSONException {
        this.width = null;
        this.height = null;
        this.autoPlay = true;
        this.scaleType = ImageView.ScaleType.FIT_CENTER;

        // getBoolean and getDouble throw JSONException when a key is missing or has the wrong
        // type, so a partial object makes the constructor fail instead of leaving nulls.
        // cornerRadius is not read and stays null.
        this.clickable = config.getBoolean(NativeBridge.spu(""));
        this.hasBorder = config.getBoolean(NativeBridge.spu(""));
        this.ratio = config.getDouble(NativeBridge.spu(""));
        this.showAdChoices = config.getBoolean(NativeBridge.spu(""));
    }

    /**
     * Example: if this config has autoPlay true and width 300, and the other has autoPlay false
     * and width null, the result has autoPlay false and width 300. controlsFlag is primitive and
     * is not copied.
     */
    public void merge(final NativeAdConfig otherConfig) {
        if (otherConfig.height != null) {
            this.height = otherConfig.height;
        }
        if (otherConfig.width != null) {
            this.width = otherConfig.width;
        }
        if (otherConfig.autoPlay != null) {
            this.autoPlay = otherConfig.autoPlay;
        }
        if (otherConfig.scaleType != null) {
            this.scaleType = otherConfig.scaleType;
        }
        if (otherConfig.clickable != null) {
            this.clickable = otherConfig.clickable;
        }
        if (otherConfig.ratio != null) {
            this.ratio = otherConfig.ratio;
        }
        if (otherConfig.hasBorder != null) {
            this.hasBorder = otherConfig.hasBorder;
        }
        if (otherConfig.cornerRadius != null) {
            this.cornerRadius = otherConfig.cornerRadius;
        }
        if (otherConfig.showAdChoices != null) {
            this.showAdChoices = otherConfig.showAdChoices;
        }
    }
}
