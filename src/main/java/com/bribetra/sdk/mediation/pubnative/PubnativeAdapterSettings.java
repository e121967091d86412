/*
 * Reads the Pubnative app token from the adapter JSON after the base AdNetworkConfig has processed
 * that same JSON. A missing key makes getString throw, and the JSONException is rethrown wrapped
 * in a CauseException, so no half-built settings object is returned.
 */
package com.bribetra.sdk.mediation.pubnative;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe PubnativeAdapterSettings : paramètres de l'adaptateur Pubnative.
 */
public final class PubnativeAdapterSettings extends AdNetworkConfig {

    public String appToken = null;

    public PubnativeAdapterSettings(JSONObject adapterJson) throws CauseException {
        super(adapterJson);

        try {
            this.appToken = adapterJson.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new CauseException(NativeBridge.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return NativeBridge.spu("");
    }
}
