/*
 * Parses per-placement Mobvista settings from JSON: the base class reads its own fields first,
 * then a unit id and a secret are read and the network name is supplied.
 */
package com.bribetra.sdk.mediation.mobvista;

import app.loader.nsBDL;

import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.mediation.AdNetworkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobvistaAdParams extends AdNetworkSettings {

    // Attribut

    public String unitId;
    public String secret;

    // Implémentation

    public MobvistaAdParams(JSONObject params) throws FormatException {
        super(params);
        try {
            // Both keys are required, because getString throws when a key is absent; the
            // JSONException is wrapped as a FormatException so callers see one error type.
            this.unitId = params.getString(nsBDL.spu(""));
            this.secret = params.getString(nsBDL.spu(""));
        } catch (JSONException e) {
            throw new FormatException(nsBDL.spu(""), e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return nsBDL.spu("");
    }

}
