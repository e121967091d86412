/*
 * Holds optional per-network settings parsed from JSON: a refresh interval and a timeout in
 * seconds, each left null when its key is absent. A JSON type error becomes a FormatException
 * tagged with the subclass's network name. Subclasses may override getExtraParams to supply extra
 * string parameters.
 */
package com.bribetra.sdk.mediation;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.FormatException;

import java.util.Collections;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdNetworkSettings {

    protected Integer timeoutSeconds = null;
    public Integer refreshInterval = null;

    @SneakyThrows
    public AdNetworkSettings(JSONObject settings) {
        try {
            if (settings.has(NativeBridge.spu(""))) {
                this.refreshInterval = settings.getInt(NativeBridge.spu(""));
            }
            if (settings.has(NativeBridge.spu(""))) {
                this.timeoutSeconds = settings.getInt(NativeBridge.spu(""));
            }
        } catch (JSONException e) {
            throw new FormatException(getNetworkName(), e);
        }
    }

    /**
     * Null means no timeout was configured. Example: 30 seconds becomes 30000L, computed in long
     * arithmetic.
     */
    public final Long getTimeoutMillis() {
        if (this.timeoutSeconds == null) {
            return null;
        } else {
            return this.timeoutSeconds * 1000L;
        }
    }

    protected abstract String getNetworkName();

    /**
     * Others parameters
     */
    public Map<String, String> getExtraParams() {
        // By default there are no extra parameters; the returned map is immutable.
        return Collections.emptyMap();
    }
}
