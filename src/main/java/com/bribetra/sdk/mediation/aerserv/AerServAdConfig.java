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

    public AerServAdConfig(JSONObject jSONObject) throws FormatException {
        super(jSONObject);
        try {
            this.placementId = jSONObject.getString(nsBDL.spu(""));
            if (jSONObject.has(nsBDL.spu(""))) {
                this.audioEnabled = Boolean.valueOf(jSONObject.getBoolean(nsBDL.spu("")));
            }
            if (jSONObject.has(nsBDL.spu(""))) {
                this.maxDuration = Integer.valueOf(jSONObject.getInt(nsBDL.spu("")));
            }
            if (jSONObject.has(nsBDL.spu(""))) {
                this.closeEnabled = Boolean.valueOf(jSONObject.getBoolean(nsBDL.spu("")));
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
