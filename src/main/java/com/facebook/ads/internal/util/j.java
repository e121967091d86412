/*
 * a(json) builds a target from three string fields of the object. Null input gives null, while
 * absent fields become empty strings, because optString returns "" for a missing key.
 */
package com.facebook.ads.internal.util;

import app.loader.NativeBridge;

import org.json.JSONObject;

// Target of a click action: the app's package, its activity class and the link to open in it.
public class j {
    private final String packageName;
    private final String className;
    private final String url;

    /**
     * Private, so instances come only from a(json).
     */
    private j(String packageName, String className, String url) {
        this.packageName = packageName;
        this.className = className;
        this.url = url;
    }

    /**
     * The object is read only once, so later changes to the JSON do not reach the target.
     */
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
        return packageName;
    }

    public String b() {
        return className;
    }

    public String c() {
        return url;
    }
}
