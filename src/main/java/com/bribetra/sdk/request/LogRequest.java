/*
 * Posts a log entry: the shared device body plus a message and an optional request id, mediation
 * identifier, stack trace and extra text. The reply status decides between success and the two
 * exception types.
 */
package com.bribetra.sdk.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogRequest extends DeviceInfoRequest {

    public String requestId = null;
    public String message = null;
    public AdResponse mediation = null;
    public String stackTrace = null;
    public String extra = null;

    @Override
    protected final JSONObject buildRequestJson() throws JSONException {
        JSONObject result = super.buildRequestJson();

        if (this.requestId != null) {
            result.put(NativeBridge.decode(""), this.requestId);
        }

        // The message is put even when it is null, in which case org.json leaves the key out.
        result.put(NativeBridge.decode(""), this.message);

        if (this.mediation != null) {
            // Only the mediation's identifier is sent, not the response object itself.
            result.put(NativeBridge.decode(""), this.mediation.identifier);
        }

        if (this.stackTrace != null) {
            result.put(NativeBridge.decode(""), this.stackTrace);
        }

        // Extra text is sent only when it is non-empty, so an empty string is treated the same as
        // null.
        if (this.extra != null && this.extra.length() != 0) {
            result.put(NativeBridge.decode(""), this.extra);
        }

        return result;
    }

    @Override
    protected final void execute() throws FormattedException, ServerErrorException, IOException, JSONException {
        HttpURLConnection http = null;
        try {
            // On initialise la connexion HTTP
            http = this.openJsonConnection(NetworkUtils.getLogUrl(), this.buildRequestJson());

            // On traite la réponse
            int statusCode = http.getResponseCode();

            // Statuses below 400 are accepted without reading the body. 4xx replies map to
            // FormattedException and 5xx replies to ServerErrorException, both carrying the code.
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

    @Override
    protected final void reportError(Throwable t) {
        // Errors of this request are not reported
    }

}
