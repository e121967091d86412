/*
 * Reads one waterfall entry's settings for this network, on top of the common settings parsed by
 * the base class.
 */
package com.bribetra.sdk.mediation.mopub;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres d'une entrée du Waterfall pour ce réseau : l'ad unit et, pour une bannière adaptée, sa taille en dp.
 */
public final class MoPubAdInfo extends AdNetworkSettings {

    public String adUnitId;
    public int width;
    public int height;

    public MoPubAdInfo(JSONObject json) throws FormatException {
        super(json);
        try {
            // getString throws when the key is absent, and that becomes a FormatException, so the
            // ad unit is required.
            this.adUnitId = json.getString(NativeBridge.decode(""));
            // optInt gives 0 when a size key is absent or is not a number, so width and height
            // default to 0.
            this.width = json.optInt(NativeBridge.decode(""));
            this.height = json.optInt(NativeBridge.decode(""));
        } catch (JSONException e) {
            throw new FormatException(NativeBridge.decode(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return NativeBridge.decode("");
    }
}
