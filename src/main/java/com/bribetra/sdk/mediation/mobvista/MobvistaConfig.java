/*
 * Builds network-wide Mobvista settings from JSON: a required app id and app key, plus two
 * optional flags that stay true when their keys are absent. A parse failure is thrown unchecked,
 * so the constructor declares no exception.
 */
package com.bribetra.sdk.mediation.mobvista;

import app.loader.nsBDL;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobvistaConfig extends AdNetworkConfig {

    // Attribut

    public String appId;
    public String appKey;
    public boolean autoPlay = true;
    public boolean fullScreenAllowed = true;

    // Implémentation

    public MobvistaConfig(JSONObject params) {
        super(params);
        try {
            this.appId = params.getString(nsBDL.spu(""));
            this.appKey = params.getString(nsBDL.spu(""));
            // has() guards each optional flag, so a missing key keeps the field's default of true
            // instead of throwing.
            if (params.has(nsBDL.spu(""))) {
                this.autoPlay = params.getBoolean(nsBDL.spu(""));
            }
            if (params.has(nsBDL.spu(""))) {
                this.fullScreenAllowed = params.getBoolean(nsBDL.spu(""));
            }
        } catch (JSONException e) {
            // rethrowUnchecked throws the CauseException itself and never returns normally; the
            // outer throw only satisfies the compiler.
            throw MobvistaConfig.<RuntimeException>rethrowUnchecked(new CauseException(nsBDL.spu(""), e));
        }
    }

    @Override
    protected final String getNetworkName() {
        return nsBDL.spu("");
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
