/*
 * Each overload returns the value under the key when the JSON has it, and the given default when
 * the JSON is null or lacks the key. When the read throws, it logs the key through the SDK's
 * logger and returns the default.
 */
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinSdk;

import loader.NativeBridge;

import org.json.JSONObject;

// Reads a value from an ad's JSON, or the default when it is missing or can't be read.
public class bt {
    public static String a(JSONObject json, String key, String defaultValue, AppLovinSdk sdk) {
        try {
            return json != null && json.has(key) ? json.getString(key) : defaultValue;
        } catch (Exception e) {
            sdk.getLogger().e(NativeBridge.decode(""), NativeBridge.decode("") + key, e);
            return defaultValue;
        }
    }

    /**
     * A value that getBoolean can't read as a boolean lands in the catch. The default passed in
     * may itself be null, so callers can get null back.
     */
    public static Boolean a(JSONObject json, String key, Boolean defaultValue, AppLovinSdk sdk) {
        try {
            return json != null && json.has(key) ? Boolean.valueOf(json.getBoolean(key)) : defaultValue;
        } catch (Exception e) {
            sdk.getLogger().e(NativeBridge.decode(""), NativeBridge.decode("") + key, e);
            return defaultValue;
        }
    }
}
