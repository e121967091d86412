/*
 * Reports to the event URL a load that produced no ad. It adds to the device information the
 * source id, name and type value, the Waterfall as JSON, the disabled flag and each network's
 * state. Only the status code is checked: a 4xx ends the request without retry, and a 5xx is
 * retried by HttpRequest.run.
 */
package com.bribetra.sdk.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.loading.AdState;
import com.bribetra.sdk.util.NetworkUtils;
import com.bribetra.sdk.waterfall.Waterfall;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rapport d'un chargement sans publicité : le Waterfall et l'état de chaque réseau.
 */
public final class ReportRequest extends DeviceInfoRequest {

    public String sourceId = null;
    public String sourceName = null;
    public SourceType sourceType = null;
    public Waterfall waterfall = null;
    public boolean disabled = false;
    public Map<String, AdState> states = null;

    @Override
    protected final JSONObject buildRequestJson() throws JSONException {
        JSONObject result = super.buildRequestJson();
        result.put(NativeBridge.spu(""), this.sourceId);
        result.put(NativeBridge.spu(""), this.sourceName);
        // sourceType, waterfall and states are read without null checks, so all three must be set
        // before send(). A missing one makes buildRequestJson throw NullPointerException, which
        // run reports as a final failure.
        result.put(NativeBridge.spu(""), this.sourceType.value);
        result.put(NativeBridge.spu(""), this.waterfall.toJson());
        result.put(NativeBridge.spu(""), this.disabled);
        JSONObject statesJson = new JSONObject();
        for (Map.Entry<String, AdState> state : this.states.entrySet()) {
            // Each value written is the enum name of the entry's current state, keyed by the map
            // key, not the AdState object itself.
            statesJson.put(state.getKey(), state.getValue().getState().name());
        }
        result.put(NativeBridge.spu(""), statesJson);
        return result;
    }

    @Override
    protected final void execute() throws FormattedException, ServerErrorException, IOException, JSONException {
        HttpURLConnection http = null;
        try {
            http = this.openJsonConnection(NetworkUtils.getEventUrl(), this.buildRequestJson());
            int statusCode = http.getResponseCode();
            if (statusCode >= 400 && statusCode < 500) {
                throw new FormattedException(statusCode);
            } else if (statusCode >= 500) {
                throw new ServerErrorException(NativeBridge.spu("") + statusCode);
            }
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected final String getRequestPath() {
        return NativeBridge.spu("");
    }
}
