/*
 * Singleton that reads long values from a private SharedPreferences file named after this class.
 * It only works once AppContext has been given a context.
 */
package com.appnext.base.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fragment's stored values (e.g. when an operation last ran), kept in the app's shared preferences.
 */
public class Preferences {

    private static final Preferences instance = new Preferences();

    public static Preferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // The context is looked up on every call rather than cached, so it works whenever it was
        // set. The call throws NullPointerException if AppContext.setContext has not run yet.
        return AppContext.getContext().getSharedPreferences(Preferences.class.getName(), Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }
}
