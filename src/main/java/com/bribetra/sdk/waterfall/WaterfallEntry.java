/*
 * One network slot in a waterfall: its name and optional parameters, which form its JSON and text
 * forms, plus the loaded ad whose settings decide when the entry expires.
 */
package com.bribetra.sdk.waterfall;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class WaterfallEntry {

    public String networkName;
    public AdNetworkConfig networkConfig;
    public JSONObject params;
    public MediationAd ad;
    public long loadedAt;

    public final JSONObject toJson() {
        JSONObject r = new JSONObject();

        try {
            r.put(NativeBridge.spu(""), this.networkName);
            if (this.params != null) {
                r.put(NativeBridge.spu(""), this.params);
            }
        } catch (JSONException ignore) {
        }

        return r;
    }

    /**
     * No ad, no settings or no timeout means never expired, while an exception while reading the
     * settings is logged, reported and treated as expired. Otherwise the entry expires when the
     * clock reads earlier than loadedAt or later than loadedAt plus the timeout: loadedAt 1000
     * with timeout 500 expires at 1501, not at 1500.
     */
    public final boolean isExpired() {
        boolean r = false;

        if (this.ad != null) {
            try {
                if (this.ad.getSettings() == null || this.ad.getSettings().getTimeoutMillis() == null) {
                    return r;
                }
            } catch (Throwable t) {
                Logger.error(NativeBridge.spu(""), this.networkName);
                ErrorReportingHelper.report(NativeBridge.spu(""), this.networkName, null, t);
                return true;
            }

            long now = System.currentTimeMillis();
            long ttl = this.ad.getSettings().getTimeoutMillis();

            if (now < this.loadedAt || now > (this.loadedAt + ttl)) {
                r = true;
            }
        }

        return r;
    }

    @Override
    public final String toString() {
        // Params are formatted in only when present; without them the text is the bare network
        // name.
        if (this.params != null)
            return String.format(Locale.US, NativeBridge.spu(""), this.networkName, this.params.toString());
        else
            return this.networkName;
    }

}
