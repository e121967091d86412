/*
 * Sends an event body made of the shared device info plus the source type and an optional retry
 * flag, and turns 4xx and 5xx replies into exceptions.
 */
package com.bribetra.sdk.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRequest extends DeviceInfoRequest {

    public SourceType sourceType = null;
    public String sourceId = null;
    public String sourceName = null;
    public boolean isRetry = false;

    @Override
    protected final JSONObject buildRequestJson() throws JSONException {
        JSONObject result = super.buildRequestJson();
        // sourceType must be set before the request runs, because its value is read without a null
        // check. isRetry is written only when true, so a first attempt omits the key.
        result.put(NativeBridge.decode(""), this.sourceType.value);
        if (this.isRetry) {
            result.put(NativeBridge.decode(""), this.isRetry);
        }
        return result;
    }

    @Override
    protected final void execute() throws FormattedException, ServerErrorException, IOException, JSONException {
        HttpURLConnection http = null;
        try {

            // On initialise la connexion HTTP
            http = this.openJsonConnection(NetworkUtils.getEventUrl(), this.buildRequestJson());

            // On traite la réponse
            int statusCode = http.getResponseCode();

            // Any status below 400 counts as success and the response body is never read. A 4xx
            // status raises FormattedException with the code; 500 and above raises a
            // ServerErrorException whose message ends with the code.
            if (statusCode >= 400 && statusCode < 500) {
                throw new FormattedException(statusCode);
            } else if (statusCode >= 500) {
                throw new ServerErrorException(NativeBridge.decode("") + statusCode);
            }

        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected final String getRequestPath() {
        return NativeBridge.decode("");
    }

}
