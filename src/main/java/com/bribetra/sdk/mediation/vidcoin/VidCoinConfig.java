/*
 * Parses the provider-level VidCoin settings: the base class reads the common fields, then the app
 * id is read from a required JSON key, and a JSONException, such as one for a missing key, becomes
 * a CauseException.
 */
package com.bribetra.sdk.mediation.vidcoin;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class VidCoinConfig extends AdNetworkConfig {
    public String appId;

    public VidCoinConfig(JSONObject json) throws CauseException {
        super(json);
        try {
            this.appId = json.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new CauseException(null, e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return null;
    }
}
