/*
 * Reads the host app's version code and version name from its own PackageInfo, returning null for
 * both when the package lookup fails.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version de l'application hôte.
 */
public final class AppInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Long getVersionCode(Context context) {
        PackageInfo info = AppInfo.getPackageInfo(context);
        // getLongVersionCode combines the major and minor version codes into one long.
        return info == null ? null : info.getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = AppInfo.getPackageInfo(context);
        return info == null ? null : info.versionName;
    }
}
