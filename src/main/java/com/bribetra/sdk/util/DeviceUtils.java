/*
 * Answers two device-state questions: whether NetworkUtil reports a connected network, and whether
 * the screen is interactive.
 */
package com.bribetra.sdk.util;

import android.content.Context;
import android.os.PowerManager;

import com.bribetra.sdk.util.device.NetworkUtil;

/**
 * États courants de l'appareil.
 */
public final class DeviceUtils {

    public static boolean isNetworkConnected(Context context) {
        // A null network info from NetworkUtil counts as no connection.
        return NetworkUtil.getConnectedNetworkInfo(context) != null;
    }

    /**
     * @return vrai si l'écran de l'appareil est allumé
     */
    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
