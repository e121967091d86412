package com.facebook.ads.internal.util;

import app.loader.NativeBridge;

import org.json.JSONObject;

// Target of a click action: the app's package, its activity class and the link to open in it.
public class j {
    private final String a;
    private final String b;
    private final String c;

    private j(String packageName, String className, String url) {
        this.a = packageName;
        this.b = className;
        this.c = url;
    }

    public static j a(JSONObject target) {
        if (target == null) {
            return null;
        }
        return new j(
                target.optString(NativeBridge.decode("")),
                target.optString(NativeBridge.decode("")),
                target.optString(NativeBridge.decode("")));
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }
}
