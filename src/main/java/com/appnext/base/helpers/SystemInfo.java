package com.appnext.base.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.loader.NativeBridge;

import java.util.Locale;

/**
 * Helper class to access system information.
 *
 */
public class SystemInfo {

    public static final String TAG = SystemInfo.class.getSimpleName();

    /**
     * Return the current OS version.
     *
     * @return a String containing the current system version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Return the current language from the {@link Locale}.
     *
     * @return a String containing the 2 letters of the language
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Return a string representing the current active operator name
     *
     * @param context application context
     * @return String containing operator name if present.
     */
    public static String getOperatorName(Context context) {
        String tmpOperatorName = null;
        try {

            // Get the TelephonyManager instance
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) context.getSystemService(NativeBridge.decode(""));

            // If sim state is READY and operator name is not
            // empty
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY &&
                    !telephonyManager.getSimOperatorName().isEmpty()) {
                tmpOperatorName =
                        telephonyManager.getSimOperatorName();
            } else {

                // Otherwise fall back to the network operator name
                if (!telephonyManager.getNetworkOperatorName().isEmpty()) {
                    tmpOperatorName =
                            telephonyManager.getNetworkOperatorName();
                }
            }

        } catch (Throwable ex) {
        }
        return tmpOperatorName;
    }

    /**
     * Retrieve the storage information selected by name.
     *
     * @param storageInfoName Information name
     * @return the selected value in MB or percent, or -1 if unavailable
     */
    public static long getStorageInfo(String storageInfoName) {

        if (!hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
            return -1;
        }

        if (TextUtils.isEmpty(storageInfoName)) {
            return -1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // SDK is grater or equal to 18
            return getStorageInfoLong(storageInfoName);
        } else {
            // before 18
            return getStorageInfoLegacy(storageInfoName);
        }
    }

    /**
     * Retrieve the different information about the storage in MB or percent.
     * The external storage fields check an additional permission.
     *
     * @param storageInfoName the name of the field to retrieve
     * @return the selected value, or -1 if unavailable
     */
    private static long getStorageInfoLegacy(String storageInfoName) {
        double units;
        long storageInformation = 0;

        if (!hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
            return -1;
        }

        if (TextUtils.isEmpty(storageInfoName)) {
            return -1;
        }

        try {
            if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                StatFs statfs = new StatFs(android.os.Environment.getDataDirectory().getPath());
                storageInformation = (((long) statfs.getFreeBlocks() * statfs.getBlockSize()) / 1048576);
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                StatFs statfs = new StatFs(android.os.Environment.getDataDirectory().getPath());
                storageInformation = (long) roundUpToPowerOfTwo(
                        (((long) statfs.getBlockCount() * statfs.getBlockSize()) / 1048576));
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                if (hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
                    StatFs statFs = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                    storageInformation = (((long) statFs.getFreeBlocks() * statFs.getBlockSize()) / 1048576);
                }
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                if (hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
                    StatFs statFs = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                    storageInformation = (((long) statFs.getBlockCount() * statFs.getBlockSize()) / 1048576);
                }
                storageInformation = (long) roundUpToPowerOfTwo(storageInformation);
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                StatFs statfs = new StatFs(android.os.Environment.getDataDirectory().getPath());
                units = (((long) statfs.getFreeBlocks() * statfs.getBlockSize()) / 1048576) / roundUpToPowerOfTwo(
                        ((((long) statfs.getBlockCount() * statfs.getBlockSize()) / 1048576)));
                storageInformation = Math.round(units * 100);
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                if (hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
                    StatFs statFs = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                    units = (((long) statFs.getFreeBlocks() * statFs.getBlockSize()) / 1048576) / roundUpToPowerOfTwo(
                            ((((long) statFs.getBlockCount() * statFs.getBlockSize()) / 1048576)));
                    storageInformation = Math.round(units * 100);
                } else {
                    return -1;
                }
            } else {
                storageInformation = -1;
            }
        } catch (Throwable t) {

            DebugLog.logInfo(TAG, t.toString());

            storageInformation = -1;
        }

        return storageInformation;
    }

    /**
     * Retrieve the different information about the storage in MB or percent.
     * The external storage fields check an additional permission.
     *
     * @param storageInfoName the name of the field to retrieve
     * @return the selected value, or -1 if unavailable
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getStorageInfoLong(String storageInfoName) {
        double units;
        long storageInformation = 0;

        if (!hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
            return -1;
        }

        if (TextUtils.isEmpty(storageInfoName)) {
            return -1;
        }

        try {
            if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                StatFs statfs = new StatFs(android.os.Environment.getDataDirectory().getPath());
                storageInformation = ((statfs.getFreeBlocksLong() * statfs.getBlockSizeLong()) / 1048576);
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                StatFs statfs = new StatFs(android.os.Environment.getDataDirectory().getAbsolutePath());
                storageInformation = (long) roundUpToPowerOfTwo(
                        ((statfs.getBlockCountLong() * statfs.getBlockSizeLong()) / 1048576));
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                if (hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
                    StatFs statFs = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                    storageInformation = ((statFs.getFreeBlocksLong() * statFs.getBlockSizeLong()) / 1048576);
                }
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                if (hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
                    StatFs statFs = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                    storageInformation = ((statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / 1048576);
                }
                storageInformation = (long) roundUpToPowerOfTwo(storageInformation);
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                StatFs statfs = new StatFs(android.os.Environment.getDataDirectory().getPath());
                units = ((statfs.getAvailableBlocksLong() * statfs.getBlockSizeLong())
                        / roundUpToPowerOfTwo(statfs.getBlockCountLong() * statfs.getBlockSizeLong()));
                storageInformation = Math.round(units * 100);
            } else if (NativeBridge.decode("").equalsIgnoreCase(storageInfoName)) {
                if (hasPermission(AppContext.getContext(), NativeBridge.decode(""))) {
                    StatFs statFs = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
                    units = (((statFs.getFreeBlocksLong() * statFs.getBlockSizeLong()) / 1048576)
                            / roundUpToPowerOfTwo(((statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / 1048576)));
                    storageInformation = Math.round(units * 100);
                } else {
                    return -1;
                }
            } else {
                storageInformation = -1;
            }
        } catch (Throwable t) {

            DebugLog.logInfo(TAG, t.toString());

            storageInformation = -1;
        }

        return storageInformation;
    }

    /**
     * From a number not power of two, will round it up to the power of two
     *
     * @param x the number to round up
     * @return x if it is a power of two, otherwise the next power of two
     */
    private static double roundUpToPowerOfTwo(long x) {
        int v = (int) (Math.log(x) / Math.log(2));
        if (Math.pow(2, v) == x) {
            return x;
        } else {
            return Math.pow(2, v + 1);
        }
    }

    /**
     * Return the volume of the selected stream
     *
     * @param context    the context used to get the audio service
     * @param streamName the name of the stream used
     * @return the level of the selected stream
     */
    public static int getStreamVolume(Context context, String streamName) {

        if (TextUtils.isEmpty(streamName)) {
            return 0;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(NativeBridge.decode(""));
        int vol = 0;
        if (NativeBridge.decode("").equalsIgnoreCase(streamName)) {
            vol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        } else if (NativeBridge.decode("").equalsIgnoreCase(streamName)) {
            vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else if (NativeBridge.decode("").equalsIgnoreCase(streamName)) {
            vol = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        } else if (NativeBridge.decode("").equalsIgnoreCase(streamName)) {
            vol = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        } else if (NativeBridge.decode("").equalsIgnoreCase(streamName)) {
            vol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }

        return vol;
    }

    /**
     * Checks whether a secure setting is set to 1
     *
     * @param context the context used to get the content resolver
     * @return true if the setting equals 1, false otherwise
     * @throws Settings.SettingNotFoundException
     */
    public static boolean isSecureSettingEnabled(Context context) throws Settings.SettingNotFoundException {
        return Settings.Secure.getInt(context.getContentResolver(),
                NativeBridge.decode("")) == 1;
    }

    /**
     * Gets current network information
     *
     * @param context the context used to get the connectivity service
     * @return NetworkInfo of current active network
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(NativeBridge.decode(""));
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Reads an int extra from the last sticky broadcast matching the filter.
     *
     * @param context the context used to read the sticky broadcast
     * @return true if the extra is 1, 2 or 3, and false if not
     */
    public static boolean isStickyStateActive(Context context) {

        if (context == null) {
            return false;
        }

        //context.registerReceiver(null) means "Give me the last broadcast that the context received for the intent"
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(NativeBridge.decode("")));
        assert batteryIntent != null;
        int status = batteryIntent.getIntExtra(NativeBridge.decode(""), -1);
        return status == 1 ||
                status == 2 ||
                status == 3;
    }

    /**
     * Checks if a certain permission is allowed.
     *
     * @param context    Context
     * @param permission the name of the permission being checked.
     * @return true if the permission is granted to this process
     */
    public static boolean hasPermission(Context context, String permission) {

        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the SSID of the current Wifi Connection. If there is none, it returns the default value.
     */
    public static String getWifiSsid(Context context) {
        String defaultSsid = NativeBridge.decode("");
        String ssid = defaultSsid;

        if (hasPermission(context, NativeBridge.decode(""))
                && hasPermission(context, NativeBridge.decode(""))) {

            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(NativeBridge.decode(""));
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Throwable t) {
                DebugLog.logMessage(TAG, t.toString());

            }
            if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                ssid = wifiInfo.getSSID();
                if (TextUtils.isEmpty(ssid) || ssid.equalsIgnoreCase(NativeBridge.decode(""))) {
                    ssid = defaultSsid;
                }
            }
        }
        ssid = ssid.replace(NativeBridge.decode(""), NativeBridge.decode(""));
        return ssid;
    }

}
