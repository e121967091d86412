package com.facebook.ads.internal.i;

import app.loader.NativeBridge;

import com.facebook.ads.internal.adapters.f;

public class a {

    private static final String[] a_4 = new String[]{
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode("")
    };

    private static final String[] b = new String[]{
            NativeBridge.decode(""),
            NativeBridge.decode("")
    };

    private static final String[] c = new String[]{
            NativeBridge.decode("")
    };

    // Supported only when every class needed by the given type can be loaded
    public static boolean a(f adFormat) {
        switch (adFormat) {
            case b:
                return true;
            case e:
                return a(a_4);
            case d:
                return a(b);
            case c:
                return a(c);
            default:
                return false;
        }
    }

    private static boolean a(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable exception) {
            return false;
        }
    }

    private static boolean a(String[] classes) {
        if (classes == null) {
            return false;
        }

        for (String className : classes) {
            if (!a(className)) {
                return false;
            }
        }

        return true;
    }
}
