// Stand-in for com.tapjoy.Tapjoy, the outside SDK's entry point: connects at once and hands out placements.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {

    public static void setActivity(Activity activity) {
    }

    public static String getVersion() {
        return "0";
    }

    /** Answers through the listener on the main looper. */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        // Always succeeds, whatever the key, unlike Tapjoy, which can report onConnectFailure.
        new Handler(Looper.getMainLooper()).post(listener::onConnectSuccess);
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }
}
