/*
 * Extends the shared network config with the publisher key that AdBuddizNetwork passes to the SDK.
 * The base constructor runs first, so a failure in the common fields is reported before the key is
 * read.
 */
package com.bribetra.sdk.mediation.adbuddiz;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdBuddizConfig extends AdNetworkConfig {

    public String publisherKey;

    public AdBuddizConfig(JSONObject config) throws CauseException {
        super(config);

        try {
            // The key is required; a missing or non-string value becomes a CauseException.
            this.publisherKey = config.getString(NativeBridge.spu(""));
        } catch (JSONException e) {
            throw new CauseException(NativeBridge.spu(""), e);
        }
    }

    @Override
    public final String getNetworkName() {
        return NativeBridge.spu("");
    }

}
