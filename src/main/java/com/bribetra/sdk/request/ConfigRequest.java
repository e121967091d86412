/*
 * Posts a placement's parameters to the request URL: its id, an optional ad request id, a forced
 * flag, the app key, extra parameters and cached entries. It then reads back an SDK configuration
 * and a Waterfall. ConfigListener gets the configuration first, then ResultListener gets the
 * Waterfall; both are optional. FailureListener hears of a 403, of an error message in the body,
 * and of each failed attempt before HttpRequest.run decides whether to retry. placement must be
 * set before send(), because its id is always written.
 */
package com.bribetra.sdk.request;

import app.loader.NativeBridge;

import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.exceptions.format.FormattedException;
import com.bribetra.sdk.exceptions.format.ServerErrorException;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.util.ConnectionStreams;
import com.bribetra.sdk.util.NetworkUtils;
import com.bribetra.sdk.util.Strings;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.Waterfall;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demande au serveur la configuration et le Waterfall d'un placement.
 */
public final class ConfigRequest extends HttpRequest {

    public interface ResultListener {
        void onResult(Waterfall waterfall);
    }

    public interface ConfigListener {
        void onConfig(SdkConfig config);
    }

    public interface FailureListener {
        /**
         * Le serveur refuse l'application (403).
         */
        void onForbidden();

        /**
         * Une tentative a échoué.
         */
        void onRetry(ConfigRequest request);

        /**
         * Le serveur répond par un message d'erreur.
         */
        void onMessage(String message);
    }

    public AdFormat placement = null;
    public AdRequest adRequest = null;
    public Boolean forced = null;
    public String appKey = null;
    public Map<String, String> extraParams = null;
    public List<PlacementCache.CacheEntry> locations = null;

    public ResultListener responseListener = null;
    public ConfigListener configListener = null;
    public FailureListener errorListener = null;

    private JSONObject buildRequestJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(NativeBridge.spu(""), this.placement.id);
        if (this.adRequest != null) {
            // The ad request id is added only when an adRequest is set.
            result.put(NativeBridge.spu(""), this.adRequest.id);
        }
        result.put(NativeBridge.spu(""), this.forced);
        result.put(NativeBridge.spu(""), this.appKey);
        if (this.extraParams != null) {
            result.put(NativeBridge.spu(""), new JSONObject(this.extraParams));
        }
        // The entries array is always sent, and is empty when locations is null, so the server
        // gets the same shape either way.
        JSONArray locationsJson = new JSONArray();
        if (this.locations != null) {
            for (PlacementCache.CacheEntry location : this.locations) {
                JSONObject locationJson = new JSONObject();
                locationJson.put(NativeBridge.spu(""), location.key);
                locationJson.put(NativeBridge.spu(""), location.type.key);
                locationJson.put(NativeBridge.spu(""), location.adapterId);
                locationJson.put(NativeBridge.spu(""), location.verified);
                locationJson.put(NativeBridge.spu(""), location.timestamp);
                locationsJson.put(locationJson);
            }
        }
        result.put(NativeBridge.spu(""), locationsJson);
        return result;
    }

    /**
     * Un 403 prévient le FailureListener ; une réponse illisible, un 5xx ou une erreur réseau font échouer la
     * tentative, ce que le FailureListener apprend avant une nouvelle tentative.
     */
    @Override
    protected void execute() throws FormattedException, ServerErrorException, IOException, JSONException {
        HttpURLConnection http = null;
        try {
            http = this.openJsonConnection(NetworkUtils.getRequestUrl(), this.buildRequestJson());
            int statusCode = http.getResponseCode();

            // A 403 is handled before the general 4xx branch and returns normally, so the request
            // counts as finished and is neither retried nor reported as failed.
            if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                if (this.errorListener != null) {
                    this.errorListener.onForbidden();
                }
                return;
            } else if (statusCode >= 400 && statusCode < 500) {
                // Other 4xx statuses throw FormattedException, which HttpRequest.run treats as
                // final: it reports the error and fails the request without retrying.
                throw new FormattedException(statusCode);
            } else if (statusCode >= 500) {
                // 5xx statuses throw ServerErrorException, which the catch below passes to onRetry
                // and rethrows so run can retry.
                throw new ServerErrorException(NativeBridge.spu("") + statusCode);
            }

            // The body is read in full, and the stream is closed in finally even if reading fails.
            InputStream in = ConnectionStreams.getInputStream(http);
            JSONObject json;
            try {
                json = new JSONObject(Strings.readAll(in));
            } finally {
                in.close();
            }
            // A body carrying the error-message key goes to onMessage and ends the attempt
            // normally, with no config, no Waterfall and no retry.
            if (json.has(NativeBridge.spu(""))) {
                if (this.errorListener != null) {
                    this.errorListener.onMessage(json.getString(NativeBridge.spu("")));
                }
                return;
            }
            SdkConfig config;
            Waterfall waterfall;
            // Parse failures are wrapped in IOException so they take the same retry path as a
            // network error. The config is parsed first, so a bad config means the Waterfall is
            // never parsed.
            try {
                config = SdkConfig.fromJson(json.getJSONObject(NativeBridge.spu("")));
                waterfall = Waterfall.fromJson(json.getJSONObject(NativeBridge.spu("")));
            } catch (JSONException | CauseException | IllegalStateException e) {
                throw new IOException(e);
            }
            if (this.configListener != null) {
                this.configListener.onConfig(config);
            }
            if (this.responseListener != null) {
                this.responseListener.onResult(waterfall);
            }
        } catch (IOException | ServerErrorException e) {
            if (this.errorListener != null) {
                this.errorListener.onRetry(this);
            }
            throw e;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected String getRequestPath() {
        return NativeBridge.spu("");
    }
}
