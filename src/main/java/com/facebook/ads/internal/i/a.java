/*
 * Decides whether an ad format can be served by checking that the classes it depends on load at
 * runtime. The switch maps each format to one fixed array of class names, and canLoadAll tries
 * each name through canLoad, stopping at the first failure. Format b is accepted without any
 * check, and unlisted formats are refused.
 */
package com.facebook.ads.internal.i;

import app.loader.NativeBridge;

import com.facebook.ads.internal.adapters.f;

public class a {

    private static final String[] CLASSES_FOR_E = new String[]{
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode("")
    };

    private static final String[] CLASSES_FOR_D = new String[]{
            NativeBridge.decode(""),
            NativeBridge.decode("")
    };

    private static final String[] CLASSES_FOR_C = new String[]{
            NativeBridge.decode("")
    };

    // Supported only when every class needed by the given type can be loaded
    public static boolean a(f adFormat) {
        // A null adFormat throws NullPointerException here, because switching on an enum
        // dereferences it.
        switch (adFormat) {
            case b:
                return true;
            case e:
                return canLoadAll(CLASSES_FOR_E);
            case d:
                return canLoadAll(CLASSES_FOR_D);
            case c:
                return canLoadAll(CLASSES_FOR_C);
            default:
                return false;
        }
    }

    private static boolean canLoad(String className) {
        try {
            // Class.forName also initializes the class, so any Throwable counts as not loadable,
            // including an error from a static initializer.
            Class.forName(className);
            return true;
        } catch (Throwable exception) {
            return false;
        }
    }

    private static boolean canLoadAll(String[] classes) {
        if (classes == null) {
            return false;
        }

        // An empty array passes, since no name can fail.
        for (String className : classes) {
            if (!canLoad(className)) {
                return false;
            }
        }

        return true;
    }
}
