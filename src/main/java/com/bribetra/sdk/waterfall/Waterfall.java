/*
 * Ordered list of ad network entries for one ad format, read from and written to JSON, plus
 * runtime state the JSON never carries: the mediator and the disabled flag. A waterfall built by
 * fromJson has no mediator, so isUsable rejects it until one is assigned. iterator walks the
 * entries in list order through a WaterfallIterator that excludes no load state.
 */
package com.bribetra.sdk.waterfall;

import app.loader.NativeBridge;

import com.bribetra.sdk.loading.LoadState;
import com.bribetra.sdk.loading.Mediator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Waterfall {

    public AdFormat format;
    public int count;
    public List<WaterfallEntry> entries = new ArrayList<>();
    public Mediator mediation = null;
    public boolean complete = false;
    public long timestamp;
    public boolean disabled = false;

    /**
     * Format, count, the entries array and each entry's network name are required and throw
     * JSONException when absent; params, per-entry loadedAt, complete and timestamp are optional,
     * with missing times set to the current clock.
     */
    public static Waterfall fromJson(JSONObject pJson) throws JSONException {
        Waterfall r = new Waterfall();

        r.format = AdFormat.fromKey(pJson.getString(NativeBridge.spu("")));
        r.count = pJson.getInt(NativeBridge.spu(""));
        JSONArray entriesJson = pJson.getJSONArray(NativeBridge.spu(""));
        for (int i = 0; i < entriesJson.length(); ++i) {
            JSONObject entryJson = entriesJson.getJSONObject(i);
            WaterfallEntry entry = new WaterfallEntry();
            entry.networkName = entryJson.getString(NativeBridge.spu(""));
            if (entryJson.has(NativeBridge.spu(""))) {
                entry.params = entryJson.getJSONObject(NativeBridge.spu(""));
            }
            if (entryJson.has(NativeBridge.spu(""))) {
                entry.loadedAt = entryJson.getLong(NativeBridge.spu(""));
            } else {
                entry.loadedAt = System.currentTimeMillis();
            }
            r.entries.add(entry);
        }

        if (pJson.has(NativeBridge.spu(""))) {
            r.complete = pJson.getBoolean(NativeBridge.spu(""));
        }
        if (pJson.has(NativeBridge.spu(""))) {
            r.timestamp = pJson.getLong(NativeBridge.spu(""));
        } else {
            r.timestamp = System.currentTimeMillis();
        }

        return r;
    }

    /**
     * Serialization errors are swallowed, returning whatever was put so far; since
     * WaterfallEntry.toJson writes only the name and params, entries read back from this output
     * receive the parse time as loadedAt.
     */
    public final JSONObject toJson() {
        JSONObject r = new JSONObject();

        try {
            r.put(NativeBridge.spu(""), this.format.key);
            r.put(NativeBridge.spu(""), this.count);
            r.put(NativeBridge.spu(""), this.complete);
            JSONArray entries = new JSONArray();
            for (WaterfallEntry e : this.entries) entries.put(e.toJson());
            r.put(NativeBridge.spu(""), entries);
            r.put(NativeBridge.spu(""), this.timestamp);
        } catch (JSONException ignore) {
        }

        return r;
    }

    public static boolean isUsable(Waterfall pWaterfall) {
        return pWaterfall != null && pWaterfall.mediation != null;
    }

    public final boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public final WaterfallIterator iterator() {
        return new WaterfallIterator(this, Collections.<LoadState>emptyList());
    }

    @Override
    public final String toString() {
        return this.entries.toString();
    }

}
