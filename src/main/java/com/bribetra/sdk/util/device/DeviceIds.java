/*
 * Reads the Wi-Fi MAC address and the telephony device ID, each only when a cached, valid
 * SdkConfig enables the matching ConfigFlag and PermissionUtil reports the needed permission as
 * granted. Any failed gate returns null rather than throwing. The hashed variants call the raw
 * getters and pass a non-null result to HashUtil.hash with a name from NativeBridge, so a null
 * passes through unchanged.
 */
package com.bribetra.sdk.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.ConfigFlag;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.util.HashUtil;

public final class DeviceIds {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWifiMacAddress(Context context) {
        String result = null;
        // The config is fetched on each call, so a flag change in the cache takes effect on the
        // next read; a null config disables the lookup.
        SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);

        if (config != null && SdkConfig.isEnabledFor(config, ConfigFlag.MAC_ADDRESS)) {
            if (PermissionUtil.hasPermission(context, NativeBridge.spu(""))) {
                // The Wi-Fi service is looked up on the application context, unlike getImei, which
                // asks the passed context directly.
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(NativeBridge.spu(""));

                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    if (wifiInfo != null) {
                        result = wifiInfo.getMacAddress();
                    }
                }
            }
        }

        return result;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String result = null;
        SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);

        if (config != null && SdkConfig.isEnabledFor(config, ConfigFlag.DEVICE_ID)) {
            if (PermissionUtil.hasPermission(context, NativeBridge.spu(""))) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(NativeBridge.spu(""));

                if (telephonyManager != null) {
                    // getDeviceId can itself return null, for example on devices without
                    // telephony, and that null is returned as is.
                    result = telephonyManager.getDeviceId();
                }
            }
        }

        return result;
    }

    public static String getHashedWifiMac(Context context) {
        String result = getWifiMacAddress(context);

        if (result != null) {
            // Hashing only non-null values keeps "not available" distinguishable from a hashed
            // value.
            result = HashUtil.hash(NativeBridge.spu(""), result);
        }

        return result;
    }

    public static String getHashedImei(Context context) {
        String result = getImei(context);

        if (result != null) {
            result = HashUtil.hash(NativeBridge.spu(""), result);
        }

        return result;
    }
}
