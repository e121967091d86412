/*
 * Static queries of device state: a() reads the processor count afresh on every call, b() reads
 * the power manager's interactive flag, and c() reads the device id from secure settings.
 */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

// Device state.
public class q {

    // Facts of the process's device that need no context.
    public static class a {
        // Processors available to the app.
        public final int d;

        a(int processors) {
            this.d = processors;
        }
    }

    public static a a() {
        return new a(Runtime.getRuntime().availableProcessors());
    }

    // Whether the screen is on and takes input.
    public static boolean b(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as not interactive instead of throwing.
        return powerManager != null && powerManager.isInteractive();
    }

    // The device id apps may read (null when there is none).
    public static String c(Context context) {
        // Read again on every call; nothing is cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
