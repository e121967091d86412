/*
 * Parses a network configuration JSON object into public fields: timing values, flags, a ratio and
 * a nested pricing block that includes a map of named doubles. The superclass constructor reads
 * the object first. Each required key is then read with the throwing getters, while three optional
 * keys are checked with has() and leave their fields null when absent. Any JSONException from a
 * missing or mistyped key is wrapped in a CauseException, so the constructor either completes or
 * throws.
 */
package com.bribetra.sdk.mediation.adapter;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.mediation.AdNetworkConfig;
import com.bribetra.sdk.model.config.PricingConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdapterConfig extends AdNetworkConfig {

    public long loadTimeout;
    public long showTimeout;
    /**
     * minDelay and maxDelay are boxed Longs so that null can mean the key was absent; the
     * primitive fields around them have no such state and their keys are required.
     */
    public Long minDelay;
    public Long maxDelay;
    public long refreshInterval;
    public String trackingUrl;
    public boolean autoClose;
    public long cacheDuration;

    public boolean enabled2;
    public boolean debug;
    public PricingConfig pricing;
    public double ratio;

    public AdapterConfig(JSONObject json) throws CauseException {
        super(json);

        try {
            this.loadTimeout = json.getLong(NativeBridge.decode(""));
            this.showTimeout = json.getLong(NativeBridge.decode(""));
            // Optional key: when it is missing, minDelay stays null rather than becoming zero.
            if (json.has(NativeBridge.decode(""))) {
                this.minDelay = json.getLong(NativeBridge.decode(""));
            }
            if (json.has(NativeBridge.decode(""))) {
                this.maxDelay = json.getLong(NativeBridge.decode(""));
            }
            this.refreshInterval = json.getLong(NativeBridge.decode(""));

            if (json.has(NativeBridge.decode(""))) {
                this.trackingUrl = json.getString(NativeBridge.decode(""));
            }
            this.autoClose = json.getBoolean(NativeBridge.decode(""));
            this.cacheDuration = json.getLong(NativeBridge.decode(""));

            this.enabled2 = json.getBoolean(NativeBridge.decode(""));
            this.debug = json.getBoolean(NativeBridge.decode(""));
            this.ratio = json.getDouble(NativeBridge.decode(""));

            // The pricing object and every key read from it are required, so one missing pricing
            // key fails the whole configuration.
            JSONObject pricingJson = json.getJSONObject(NativeBridge.decode(""));
            PricingConfig pricing = new PricingConfig();
            pricing.name = pricingJson.getString(NativeBridge.decode(""));
            pricing.value = pricingJson.getDouble(NativeBridge.decode(""));
            pricing.minValue = pricingJson.getDouble(NativeBridge.decode(""));
            pricing.maxValue = pricingJson.getDouble(NativeBridge.decode(""));

            JSONObject valuesJson = pricingJson.getJSONObject(NativeBridge.decode(""));
            // Every key of the nested values object is copied into pricing.values. A non-numeric
            // entry makes getDouble throw and fails the parse, and an empty object adds nothing.
            Iterator<String> keyIterator = valuesJson.keys();
            while(keyIterator.hasNext()) {
                String key = keyIterator.next();
                Double value = valuesJson.getDouble(key);
                pricing.values.put(key, value);
            }

            pricing.count = pricingJson.getInt(NativeBridge.decode(""));
            pricing.lowerBound = pricingJson.getDouble(NativeBridge.decode(""));
            pricing.upperBound = pricingJson.getDouble(NativeBridge.decode(""));

            // Assigned only after all pricing fields have parsed.
            this.pricing = pricing;
        } catch (JSONException e) {
            throw new CauseException(NativeBridge.decode(""), e);
        }
    }

    /**
     * Returns a fixed name for this network.
     */
    @Override
    protected final String getNetworkName() {
        return NativeBridge.decode("");
    }

}
