/*
 * Builds the action for a clicked URI. It first merges a JSON query parameter into the caller's
 * extra data, then chooses c, d, e or f by the URI authority. A static check compares a string
 * with two fixed values, ignoring case.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.loader.NativeBridge;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    private static final String TAG = b.class.getSimpleName();

    public static a a(
            Context context, com.facebook.ads.internal.h.f tracker, String placementId, Uri uri, Map<String, String> extraData) {
        a action = null;
        final String authority = uri.getAuthority();
        final String actionParameter = uri.getQueryParameter(NativeBridge.decode(""));

        // Copy the key/value pairs of the JSON object parameter into the extra data
        if (!TextUtils.isEmpty(uri.getQueryParameter(NativeBridge.decode("")))) {
            try {
                JSONObject extraDataJson = new JSONObject(uri.getQueryParameter(NativeBridge.decode("")));
                Iterator keysIterator = extraDataJson.keys();
                while (keysIterator.hasNext()) {
                    String key = (String) keysIterator.next();
                    extraData.put(key, extraDataJson.getString(key));
                }
            } catch (JSONException e) {
                Log.w(TAG, NativeBridge.decode(""), e);
            }
        }

        if (authority.equals(NativeBridge.decode(""))) {
            // For the first authority, a present action parameter means no action, so null is
            // returned. Any unknown authority falls back to f, which receives no extra data.
            if (actionParameter == null) {
                action = new c(context, tracker, placementId, uri, extraData);
            }
        } else if (authority.equals(NativeBridge.decode(""))) {
            action = new d(context, tracker, placementId, uri, extraData);
        } else if (authority.equals(NativeBridge.decode(""))) {
            action = new e(context, tracker, placementId, uri, extraData);
        } else {
            action = new f(context, tracker, placementId, uri);
        }
        return action;
    }

    public static boolean a(String uri) {
        return NativeBridge.decode("").equalsIgnoreCase(uri) || NativeBridge.decode("").equalsIgnoreCase(uri);
    }
}
