/*
 * Returns the active network's info only when a permission checked through PermissionUtil is
 * granted and that network reports itself connected; otherwise null.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.loader.NativeBridge;

public final class NetworkUtil {

    public static NetworkInfo getConnectedNetworkInfo(Context context) {
        NetworkInfo result = null;

        if (PermissionUtil.hasPermission(context, NativeBridge.spu(""))) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(NativeBridge.spu(""));
            result = connectivityManager.getActiveNetworkInfo();

            // A network that exists but is still connecting or is disconnected is treated the same
            // as no network.
            if (result != null && !result.isConnected()) {
                result = null;
            }
        }

        return result;
    }

}
