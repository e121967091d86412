/*
 * Reads debug system properties, gated by a check of one flag property. a() caches that check on
 * its first call, so later changes to the property are not seen. a(String) returns null unless
 * debugging is enabled, and b(String) compares the looked-up property to a fixed string.
 */
package com.facebook.ads.internal.k;

import android.support.annotation.Nullable;

import app.loader.NativeBridge;

public class e {

    private static boolean debugEnabled = false;
    private static boolean debugChecked = false;

    @Nullable
    public static synchronized String a(String key) {
        return !a() ? null : System.getProperty(NativeBridge.spu("") + key);
    }

    public static synchronized boolean a() {
        if (!debugChecked) {
            debugEnabled = NativeBridge.spu("").equals(System.getProperty(NativeBridge.spu("")));
            debugChecked = true;
        }
        return debugEnabled;
    }

    public static synchronized boolean b(String key) {
        return NativeBridge.spu("").equals(a(key));
    }

}
