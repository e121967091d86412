/*
 * One shared instance holds the settings as strings under their server keys. load runs at most one
 * background fetch at a time, and marks the store loaded only after the loop has copied every key.
 * get reads under the same lock as that copy.
 */
package com.appnext.banners;

import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.appnext.core.AppnextUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The banners' settings, fetched once from the ad server. Until they are in, no setting has a value.
 */
public final class ConfigStore {

    private static ConfigStore instance;

    private final Map<String, String> values = new HashMap<>();
    private boolean loaded = false;
    private boolean loading = false;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Fetches the settings unless they are in or on their way; the listener, if any, runs on the main thread once
     * they are in.
     */
    public synchronized void load(final Runnable listener) {
        // A call made while the settings are loaded or a fetch is running does nothing, and the
        // listener passed to it never runs.
        if (loaded || loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(AppnextUtil.performRequest(AppnextUtil.getServer() + NativeBridge.spu(""), null));
                    // If a value fails to copy, the keys already copied stay, loaded stays false
                    // and the listener is not posted.
                    synchronized (ConfigStore.this) {
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            values.put(key, json.getString(key));
                        }
                        loaded = true;
                    }
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(listener);
                    }
                } catch (Throwable t) {
                    AppnextUtil.logError(t);
                } finally {
                    // Clearing loading in finally lets a later load retry after any failure.
                    synchronized (ConfigStore.this) {
                        loading = false;
                    }
                }
            }
        }).start();
    }

    public synchronized String get(String key) {
        return values.get(key);
    }
}
