/*
 * Keeps a process-wide list of cache entries, each tagged with an ad format, a key, a verified
 * flag, a timestamp and an optional adapter id. The list is read from shared preferences as a JSON
 * array when the singleton is built. save() rewrites the whole array after each accepted change.
 * Lookups scan the list linearly under the instance monitor: findLatest picks the newest entry for
 * a format and key, and getAvailable returns the entries of a format that carry an adapter id.
 */
package com.bribetra.sdk.ad.request;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.KeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementCache {
    /**
     * Preference key under which the JSON array of entries is read and written.
     */
    public static String prefsKey = NativeBridge.spu("");
    List<CacheEntry> entries = new ArrayList<CacheEntry>();
    private Context context;
    private static PlacementCache instance = null;

    public static final class CacheEntry {
        public Integer adapterId;
        public String key;
        public AdFormat type;
        public long timestamp;
        public boolean verified;
    }

    private PlacementCache(Context context) {
        this.context = context;
        load(context);
    }

    /**
     * Returns the first entry matching format, key and verified flag, or null; save() uses it so
     * that it replaces a matching entry rather than adding a second one.
     */
    private synchronized CacheEntry findEntry(AdFormat adFormat, String key, boolean verified) {
        CacheEntry cacheEntry;
        Iterator<CacheEntry> it = this.entries.iterator();
        while (true) {
            if (it.hasNext()) {
                cacheEntry = it.next();
                if (cacheEntry.type == adFormat && cacheEntry.key.equals(key) && cacheEntry.verified == verified) {
                    break;
                }
            } else {
                cacheEntry = null;
                break;
            }
        }
        return cacheEntry;
    }

    public static PlacementCache getInstance() {
        if (instance == null) {
            synchronized (PlacementCache.class) {
                if (instance == null) {
                    instance = new PlacementCache(AppContext.get());
                }
            }
        }
        return instance;
    }

    /**
     * Ignores the verified flag. On equal timestamps the entry found first wins, because a later
     * one must be strictly newer; for timestamps 5, 9, 9 the first 9 is returned. Returns null
     * when nothing matches.
     */
    public final synchronized CacheEntry findLatest(AdFormat adFormat, String key) {
        CacheEntry latest = null;
        for (CacheEntry entry : this.entries) {
            CacheEntry candidate;
            if (entry.type != adFormat || !entry.key.equals(key) || (latest != null && latest.timestamp >= entry.timestamp)) {
                candidate = latest;
            } else {
                candidate = entry;
            }
            latest = candidate;
        }
        return latest;
    }

    /**
     * Builds a new list on each call, so callers can keep it while the cache changes; entries
     * without an adapter id are left out.
     */
    public final synchronized List<CacheEntry> getAvailable(AdFormat adFormat) {
        ArrayList<CacheEntry> result;
        result = new ArrayList<>();
        for (CacheEntry next : this.entries) {
            if (next.type == adFormat && next.adapterId != null) {
                result.add(next);
            }
        }
        return result;
    }

    /**
     * Parses each JSON object into a CacheEntry, and the adapter id is the only optional field.
     * The first bad object or missing field ends the loop, but entries parsed before it stay in
     * the list. A null context leaves the list empty.
     */
    private synchronized void load(Context context) {
        int i = 0;
        if (context != null) {
            try {
                JSONArray array = new JSONArray(context.getSharedPreferences(NativeBridge.spu(""), 0).getString(prefsKey, NativeBridge.spu("")));
                while (true) {
                    int index = i;
                    if (index >= array.length()) {
                        break;
                    }
                    JSONObject json = array.getJSONObject(index);
                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = json.getString(NativeBridge.spu(""));
                    cacheEntry.type = AdFormat.fromKey(json.getString(NativeBridge.spu("")));
                    if (json.has(NativeBridge.spu(""))) {
                        cacheEntry.adapterId = Integer.valueOf(json.getInt(NativeBridge.spu("")));
                    }
                    cacheEntry.verified = json.getBoolean(NativeBridge.spu(""));
                    cacheEntry.timestamp = json.getLong(NativeBridge.spu(""));
                    this.entries.add(cacheEntry);
                    i = index + 1;
                }
            } catch (Throwable th) {
                Logger.warn(NativeBridge.spu(""), th);
                ErrorReportingHelper.report(NativeBridge.spu(""), th);
            }
        }
    }

    /**
     * Accepts an entry unless a matching one is strictly newer. With a stored timestamp of 100, an
     * entry stamped 90 is dropped without writing, while one stamped 100 or later replaces it.
     * Each accepted entry triggers a full rewrite of the array; write failures are logged and
     * reported, and the in-memory list keeps the change.
     */
    final synchronized void save(CacheEntry cacheEntry) {
        CacheEntry existing = findEntry(cacheEntry.type, cacheEntry.key, cacheEntry.verified);
        if (existing != null && existing.timestamp <= cacheEntry.timestamp) {
            this.entries.remove(existing);
        } else if (existing != null) {
            return;
        }
        this.entries.add(cacheEntry);
        Context context = this.context;
        if (context != null) {
            try {
                JSONArray array = new JSONArray();
                for (CacheEntry next : this.entries) {
                    JSONObject json = new JSONObject();
                    json.put(NativeBridge.spu(""), next.key);
                    json.put(NativeBridge.spu(""), next.type.key);
                    if (next.adapterId != null) {
                        json.put(NativeBridge.spu(""), next.adapterId);
                    }
                    json.put(NativeBridge.spu(""), next.verified);
                    json.put(NativeBridge.spu(""), next.timestamp);
                    array.put(json);
                }
                KeyValueStore.putString(context, prefsKey, array.toString());
            } catch (Throwable th) {
                Logger.warn(NativeBridge.spu(""), th);
                ErrorReportingHelper.report(NativeBridge.spu(""), th);
            }
        }
    }
}
