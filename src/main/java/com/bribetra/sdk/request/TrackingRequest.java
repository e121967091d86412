/*
 * Reports a tracking event. The body is the shared device body plus the event name, an optional
 * mediation identifier and extras, a success flag, a creation timestamp and per-placement event
 * counts from EventReporter. The request is posted to the tracking URL, and 4xx or 5xx replies
 * become exceptions.
 */
package com.bribetra.sdk.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.util.DateUtils;
import com.bribetra.sdk.util.NetworkUtils;
import com.bribetra.sdk.util.event.EventReporter;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingRequest extends DeviceInfoRequest {

    public String eventName = null;
    public JSONObject extras = null;
    public AdResponse mediation = null;
    public Boolean success = null;
    public boolean includeFlag = false;
    /**
     * Set once in the constructor, so it records when the request object was created, not when it
     * was sent or retried.
     */
    private long startTime = 0;

    public TrackingRequest() {
        super();

        this.startTime = DateUtils.now().getTime();
    }

    @Override
    protected final JSONObject buildRequestJson() throws JSONException {
        JSONObject result = super.buildRequestJson();

        result.put(NativeBridge.decode(""), this.eventName);

        if (this.mediation != null) {
            result.put(NativeBridge.decode(""), this.mediation.identifier);
        }

        if (this.extras != null) {
            result.put(NativeBridge.decode(""), this.extras);
        }

        // success is a Boolean, so leaving it null omits the key rather than sending false.
        result.put(NativeBridge.decode(""), this.success);

        // The flag key appears only when the flag is true, so false and an unset flag produce the
        // same body.
        if (this.includeFlag) {
            result.put(NativeBridge.decode(""), this.includeFlag);
        }

        result.put(NativeBridge.decode(""), this.startTime);

        // Counts are looked up for the inherited placement each time the body is built, so every
        // attempt sends the current counts.
        result.put(NativeBridge.decode(""), EventReporter.getInstance().getEventCounts(this.placement));

        return result;
    }

    @Override
    protected final void execute() throws FormattedException, ServerErrorException, IOException, JSONException {
        HttpURLConnection http = null;
        try {
            // On initialise la connexion HTTP
            http = this.openJsonConnection(NetworkUtils.getTrackingUrl(), this.buildRequestJson());

            // On traite la réponse
            int statusCode = http.getResponseCode();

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
