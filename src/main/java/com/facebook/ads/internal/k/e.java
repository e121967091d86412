package com.facebook.ads.internal.k;

import android.support.annotation.Nullable;

import app.loader.NativeBridge;

public class e {

    private static boolean a = false;
    private static boolean b = false;

    @Nullable
    public static synchronized String a(String key) {
        return !a() ? null : System.getProperty(NativeBridge.spu("") + key);
    }

    public static synchronized boolean a() {
        if (!b) {
            a = NativeBridge.spu("").equals(System.getProperty(NativeBridge.spu("")));
            b = true;
        }
        return a;
    }

    public static synchronized boolean b(String key) {
        return NativeBridge.spu("").equals(a(key));
    }

}
