/*
 * Each method passes its tag, message and optional throwable straight to android.util.Log, at
 * debug or error level.
 */
package com.applovin.sdk;

import android.util.Log;

// The SDK's logger, writing to the Android log.
public class AppLovinLogger {
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
