/*
 * Interstitial ad response that extends the base parsing and writing with a required ad id and an
 * optional media type.
 */
package com.bribetra.sdk.response;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.targeting.MediaType;
import com.bribetra.sdk.waterfall.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialResponse extends AdResponse {

    public String adId;
    public MediaType mediaType;

    public InterstitialResponse(JSONObject jsonObject) throws FormatException {
        super(jsonObject);
    }

    @Override
    protected final void parseJson(JSONObject jsonObject) throws JSONException {
        // Base fields and trackers are parsed first. A missing ad id key then throws a
        // JSONException, which the base constructor turns into a FormatException.
        super.parseJson(jsonObject);

        this.adId = jsonObject.getString(NativeBridge.decode(""));
        if (jsonObject.has(NativeBridge.decode(""))) {
            // An absent key leaves mediaType null, and fillJson then writes no media type.
            this.mediaType = MediaType.fromString(jsonObject.getString(NativeBridge.decode("")));
        }
    }

    @Override
    protected final void fillJson(JSONObject jsonObject) throws JSONException {
        super.fillJson(jsonObject);

        jsonObject.put(NativeBridge.decode(""), this.adId);
        if (this.mediaType != null) {
            // Writes the enum's value string rather than its constant name.
            jsonObject.put(NativeBridge.decode(""), this.mediaType.value);
        }
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.INTERSTITIAL;
    }

}
