/*
 * Parses a network's JSON configuration into per-format timeouts, per-format tags, disabled
 * formats and scheduling values, then answers per-format queries from them. Subclasses read their
 * own fields after this constructor returns and supply the network name used in error reports. Any
 * JSON lookup failure is rethrown as a CauseException, which @SneakyThrows lets escape the
 * constructor without a throws clause.
 */
package com.bribetra.sdk.mediation;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.waterfall.AdFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdNetworkConfig {

    /**
     * Stays null unless the config contains its optional key; every other value read by the
     * constructor is required.
     */
    public Long lifetime = null;
    public boolean enabled;
    /**
     * Timeout in seconds, used for any format with no entry in timeouts; getTimeout converts it to
     * milliseconds.
     */
    int defaultTimeout;
    Map<AdFormat, Integer> timeouts = new HashMap<>();
    Map<AdFormat, List<String>> tagsByKey = new HashMap<>();
    List<AdFormat> disabledKeys = new ArrayList<>();
    public int priority;
    public boolean active;
    public double price;

    @SneakyThrows
    public AdNetworkConfig(JSONObject config) {
        try {
            this.defaultTimeout = config.getInt(NativeBridge.spu(""));

            JSONObject timeouts = config.getJSONObject(NativeBridge.spu(""));
            Iterator<String> iterator = timeouts.keys();

            // Keys that AdFormat.fromKey rejects with IllegalStateException are skipped, so an
            // unknown format does not abort parsing.
            while (iterator.hasNext()) {
                try {
                    AdFormat f = AdFormat.fromKey(iterator.next());
                    this.timeouts.put(f, timeouts.getInt(f.key));
                } catch (IllegalStateException ignored) {
                }
            }

            JSONObject tagsByKey = config.getJSONObject(NativeBridge.spu(""));
            iterator = tagsByKey.keys();

            // Each recognised format maps to the list of strings in its JSON array, in array
            // order; unknown formats are skipped as with timeouts.
            while (iterator.hasNext()) {
                try {
                    AdFormat f = AdFormat.fromKey(iterator.next());
                    List<String> list = new ArrayList<>();

                    JSONArray array = tagsByKey.getJSONArray(f.key);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }

                    this.tagsByKey.put(f, list);
                } catch (IllegalStateException ignored) {
                }
            }

            // Unknown format names are skipped; a JSONException from getString still aborts the
            // whole constructor.
            JSONArray disabledKeys = config.getJSONArray(NativeBridge.spu(""));
            for (int i = 0; i < disabledKeys.length(); i++) {
                try {
                    AdFormat f = AdFormat.fromKey(disabledKeys.getString(i));
                    this.disabledKeys.add(f);
                } catch (IllegalStateException ignored) {
                }
            }

            if (config.has(NativeBridge.spu(""))) {
                this.lifetime = config.getLong(NativeBridge.spu(""));
            }

            this.enabled = config.getBoolean(NativeBridge.spu(""));

            this.priority = config.getInt(NativeBridge.spu(""));

            this.active = config.getBoolean(NativeBridge.spu(""));

            this.price = config.getDouble(NativeBridge.spu(""));
        } catch (JSONException e) {
            // getNetworkName is an abstract call made from the constructor, so it runs before any
            // subclass field initializer; the subclass here returns a value without reading its
            // own fields.
            throw new CauseException(getNetworkName(), e);
        }
    }

    /**
     * Récupère le timeout (en millisecondes)) pour un format de pub donné
     */
    public final long getTimeout(AdFormat format) {
        Integer timeout = this.timeouts.get(format);
        // Multiplying by 1000L promotes to long. Example: a format configured with 5 gives 5000; a
        // format with no entry and defaultTimeout 3 gives 3000.
        return (timeout == null ? this.defaultTimeout : timeout) * 1000L;
    }

    protected abstract String getNetworkName();

    /**
     * Vrai si au moins un des tags du réseau pour ce format figure dans adTags
     */
    public final boolean matchesTags(AdFormat format, List<String> adTags) {
        // A format with no tag list never matches. Example: network tags ["a","b"] and adTags
        // ["b"] match on "b" and return true, and the loop stops at the first hit.
        List<String> networkTags = this.tagsByKey.get(format);
        if (networkTags == null) {
            networkTags = Collections.emptyList();
        }

        boolean matches = false;
        for (String s : networkTags) {
            if (adTags.contains(s)) {
                matches = true;
                break;
            }
        }

        return matches;
    }

    /**
     * Every format is allowed unless it was listed as disabled; duplicates in the list change
     * nothing.
     */
    public final boolean isAllowed(AdFormat format) {
        return !disabledKeys.contains(format);
    }
}
