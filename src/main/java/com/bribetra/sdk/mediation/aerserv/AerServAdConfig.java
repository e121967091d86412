/*
 * Reads per-placement ad settings from a JSON object, on top of the common fields parsed by
 * AdNetworkSettings. It takes one required string and three optional values, each under a key
 * obtained from nsBDL.spu. Any JSONException, such as a missing required key or a value of the
 * wrong type, is rethrown as a FormatException wrapping the cause.
 */
package com.bribetra.sdk.mediation.aerserv;

import app.loader.nsBDL;

import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.error.FormatException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AerServAdConfig extends AdNetworkSettings {
    public Boolean audioEnabled;
    public Boolean closeEnabled;
    public Integer maxDuration;
    public String placementId;

    public AerServAdConfig(JSONObject json) throws FormatException {
        super(json);
        try {
            this.placementId = json.getString(nsBDL.spu(""));
            // An optional field stays null when its key is absent, so callers can tell "unset"
            // apart from false or zero.
            if (json.has(nsBDL.spu(""))) {
                this.audioEnabled = Boolean.valueOf(json.getBoolean(nsBDL.spu("")));
            }
            if (json.has(nsBDL.spu(""))) {
                this.maxDuration = Integer.valueOf(json.getInt(nsBDL.spu("")));
            }
            if (json.has(nsBDL.spu(""))) {
                this.closeEnabled = Boolean.valueOf(json.getBoolean(nsBDL.spu("")));
            }
        } catch (JSONException e) {
            throw new FormatException(nsBDL.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return nsBDL.spu("");
    }
}
