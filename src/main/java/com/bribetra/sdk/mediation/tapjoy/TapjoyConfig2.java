package com.bribetra.sdk.mediation.tapjoy;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres Tapjoy
 */
public final class TapjoyConfig2 extends AdNetworkSettings {

    /**
     * Nom d'un placement Tapjoy
     */
    public String placementName;

    public TapjoyConfig2(JSONObject json) throws FormatException {
        super(json);
        try {
            this.placementName = json.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new FormatException(NativeBridge.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        String networkName = NativeBridge.spu("");
        return networkName;
    }

}
