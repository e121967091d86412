package com.bribetra.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Préférences du SDK.
 */
public final class KeyValueStore {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(KeyValueStore.class.getName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return KeyValueStore.preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        KeyValueStore.preferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        KeyValueStore.preferences(context).edit().remove(key).apply();
    }
}
