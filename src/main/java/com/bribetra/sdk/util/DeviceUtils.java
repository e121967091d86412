package com.bribetra.sdk.util;

import android.content.Context;

import com.bribetra.sdk.util.device.NetworkUtil;

/**
 * États courants de l'appareil.
 */
public final class DeviceUtils {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.getConnectedNetworkInfo(context) != null;
    }
}
