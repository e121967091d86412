/*
 * Parses the app-level AerServ settings on top of the fields read by AdNetworkConfig. It requires
 * one string, the appId later passed to AerServSdk.init, and turns a missing or mistyped value
 * into a CauseException.
 */
package com.bribetra.sdk.mediation.aerserv;

import app.loader.nsBDL;

import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.error.CauseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AerServProviderConfig extends AdNetworkConfig {
    public String appId;

    public AerServProviderConfig(JSONObject json) throws CauseException {
        super(json);
        try {
            this.appId = json.getString(nsBDL.spu(""));
        } catch (JSONException e) {
            throw new CauseException(nsBDL.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return nsBDL.spu("");
    }
}
