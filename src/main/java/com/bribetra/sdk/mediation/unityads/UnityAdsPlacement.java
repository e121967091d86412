package com.bribetra.sdk.mediation.unityads;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnityAdsPlacement extends AdNetworkSettings {

    public String placementId;

    public UnityAdsPlacement(JSONObject json) throws FormatException {
        super(json);

        try {
            this.placementId = json.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new FormatException(NativeBridge.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return NativeBridge.spu("");
    }

}
