/*
 * Parses the provider-wide JSON. The base class reads its fields first, then the game id that
 * UnityAdsInstance.load passes to UnityAds.initialize.
 */
package com.bribetra.sdk.mediation.unityads;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnityAdsConfig extends AdNetworkConfig {

    public String gameId;

    public UnityAdsConfig(JSONObject json) throws CauseException {
        super(json);

        try {
            this.gameId = json.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            // A missing game id is wrapped here, so the constructor fails instead of leaving
            // gameId null.
            throw new CauseException(NativeBridge.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return NativeBridge.spu("");
    }

}
