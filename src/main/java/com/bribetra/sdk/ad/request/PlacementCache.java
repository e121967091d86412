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

    private PlacementCache(Context context2) {
        this.context = context2;
        load(context2);
    }

    private synchronized CacheEntry findEntry(AdFormat adFormat, String str, boolean z) {
        CacheEntry cacheEntry;
        Iterator<CacheEntry> it = this.entries.iterator();
        while (true) {
            if (it.hasNext()) {
                cacheEntry = it.next();
                if (cacheEntry.type == adFormat && cacheEntry.key.equals(str) && cacheEntry.verified == z) {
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

    public final synchronized CacheEntry findLatest(AdFormat adFormat, String str) {
        CacheEntry cacheEntry = null;
        for (CacheEntry cacheEntry3 : this.entries) {
            CacheEntry cacheEntry2;
            if (cacheEntry3.type != adFormat || !cacheEntry3.key.equals(str) || (cacheEntry != null && cacheEntry.timestamp >= cacheEntry3.timestamp)) {
                cacheEntry2 = cacheEntry;
            } else {
                cacheEntry2 = cacheEntry3;
            }
            cacheEntry = cacheEntry2;
        }
        return cacheEntry;
    }

    public final synchronized List<CacheEntry> getAvailable(AdFormat adFormat) {
        ArrayList<CacheEntry> arrayList;
        arrayList = new ArrayList<>();
        for (CacheEntry next : this.entries) {
            if (next.type == adFormat && next.adapterId != null) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    private synchronized void load(Context context2) {
        int i = 0;
        if (context2 != null) {
            try {
                JSONArray jSONArray = new JSONArray(context2.getSharedPreferences(NativeBridge.spu(""), 0).getString(prefsKey, NativeBridge.spu("")));
                while (true) {
                    int i2 = i;
                    if (i2 >= jSONArray.length()) {
                        break;
                    }
                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.key = jSONObject.getString(NativeBridge.spu(""));
                    cacheEntry.type = AdFormat.fromKey(jSONObject.getString(NativeBridge.spu("")));
                    if (jSONObject.has(NativeBridge.spu(""))) {
                        cacheEntry.adapterId = Integer.valueOf(jSONObject.getInt(NativeBridge.spu("")));
                    }
                    cacheEntry.verified = jSONObject.getBoolean(NativeBridge.spu(""));
                    cacheEntry.timestamp = jSONObject.getLong(NativeBridge.spu(""));
                    this.entries.add(cacheEntry);
                    i = i2 + 1;
                }
            } catch (Throwable th) {
                Logger.warn(NativeBridge.spu(""), th);
                ErrorReportingHelper.report(NativeBridge.spu(""), th);
            }
        }
    }

    final synchronized void save(CacheEntry cacheEntry) {
        CacheEntry findEntry = findEntry(cacheEntry.type, cacheEntry.key, cacheEntry.verified);
        if (findEntry != null && findEntry.timestamp <= cacheEntry.timestamp) {
            this.entries.remove(findEntry);
        } else if (findEntry != null) {
            return;
        }
        this.entries.add(cacheEntry);
        Context context2 = this.context;
        if (context2 != null) {
            try {
                JSONArray jSONArray = new JSONArray();
                for (CacheEntry next : this.entries) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(NativeBridge.spu(""), next.key);
                    jSONObject.put(NativeBridge.spu(""), next.type.key);
                    if (next.adapterId != null) {
                        jSONObject.put(NativeBridge.spu(""), next.adapterId);
                    }
                    jSONObject.put(NativeBridge.spu(""), next.verified);
                    jSONObject.put(NativeBridge.spu(""), next.timestamp);
                    jSONArray.put(jSONObject);
                }
                KeyValueStore.putString(context2, prefsKey, jSONArray.toString());
            } catch (Throwable th) {
                Logger.warn(NativeBridge.spu(""), th);
                ErrorReportingHelper.report(NativeBridge.spu(""), th);
            }
        }
    }
}
