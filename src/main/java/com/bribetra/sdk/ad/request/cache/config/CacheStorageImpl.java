/*
 * Stores one SdkConfig as a JSON string in the SDK key-value store, under the name given at
 * construction, so instances with different names keep separate copies. Every method needs the
 * application Context from AppContext. Without one, load returns null and save and delete do
 * nothing.
 */
package com.bribetra.sdk.ad.request.cache.config;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.Logger;

import org.json.JSONObject;

/**
 * Configuration enregistrée en JSON dans les préférences du SDK, sous un nom.
 */
public final class CacheStorageImpl implements CacheStorage {

    private final String name;

    public CacheStorageImpl(String name) {
        this.name = name;
    }

    @Override
    public SdkConfig load() {
        Context context = AppContext.get();
        // A missing Context and a missing stored value both end as null.
        String data = context == null ? null : KeyValueStore.getString(context, this.name);
        if (data == null) {
            return null;
        }
        try {
            return SdkConfig.fromJson(new JSONObject(data));
        } catch (Exception e) {
            // Malformed JSON or a failing fromJson is logged and then treated like a missing
            // config.
            Logger.warn(NativeBridge.spu(""), e);
            return null;
        }
    }

    @Override
    public void save(SdkConfig config) {
        Context context = AppContext.get();
        if (context != null) {
            KeyValueStore.putString(context, this.name, config.toJson().toString());
        }
    }

    @Override
    public void delete() {
        Context context = AppContext.get();
        if (context != null) {
            KeyValueStore.remove(context, this.name);
        }
    }
}
