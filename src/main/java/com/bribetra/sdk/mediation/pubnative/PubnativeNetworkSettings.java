/*
 * Parses the per-placement Pubnative settings, a zone identifier and a COPPA flag, after the base
 * AdNetworkSettings has processed the same JSON. A missing key, or a flag that is not a boolean,
 * makes the JSON getter throw, and the JSONException is rethrown wrapped in a FormatException.
 */
package com.bribetra.sdk.mediation.pubnative;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe NetworkSettings PubnativeSettings
 */
public final class PubnativeNetworkSettings extends AdNetworkSettings {

    public String zoneId = null;
    /**
     * Passed to request.setCoppaMode by PubnativeNativeLoader.load.
     */
    public boolean coppaMode = false;

    public PubnativeNetworkSettings(JSONObject networkJson) throws FormatException {
        super(networkJson);

        try {
            this.zoneId = networkJson.getString(NativeBridge.spu(""));
            this.coppaMode = networkJson.getBoolean(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new FormatException(NativeBridge.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return NativeBridge.spu("");
    }

}
