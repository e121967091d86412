/*
 * Settings for one Tapjoy placement: the base class reads the common fields and this class adds
 * the placement name. A missing name key becomes a FormatException that wraps the JSONException.
 */
package com.bribetra.sdk.mediation.tapjoy;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paramètres Tapjoy
 */
public final class TapjoyPlacementConfig extends AdNetworkSettings {

    /**
     * Nom d'un placement Tapjoy
     */
    public String placementName;

    public TapjoyPlacementConfig(JSONObject json) throws FormatException {
        // The base settings are parsed first, so their errors come out before the placement name
        // is read.
        super(json);
        try {
            this.placementName = json.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new FormatException(NativeBridge.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        // The network name the base class uses for these settings.
        return NativeBridge.spu("");
    }

}
