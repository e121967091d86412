/*
 * Looks up package state through the PackageManager returned by zzbed.zzcr: whether a package is
 * marked stopped, and an integer read from its application meta-data. A NameNotFoundException from
 * a lookup is caught and turned into null, false or -1 rather than passed to the caller.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.loader.NativeBridge;

import com.google.android.gms.internal.zzbed;

public final class zzc
{
    @Nullable
    private static PackageInfo getPackageInfo(final Context context, final String packageName) {
        try {
            // GET_META_DATA is needed so that applicationInfo.metaData is filled in for zzz to
            // read.
            return zzbed.zzcr(context).getPackageInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
    
    public static boolean zzab(final Context context, final String packageName) {
        NativeBridge.decrypt("").equals(packageName);
        try {
            // True only when the FLAG_STOPPED bit is set in the application flags; a package that
            // cannot be found counts as not stopped.
            return (ApplicationInfo.FLAG_STOPPED & zzbed.zzcr(context).getApplicationInfo(packageName, 0).flags) != 0x0;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
    
    // Reads an integer from the application's meta-data, or -1 when absent.
    public static int zzz(final Context context, final String packageName) {
        // A null PackageInfo falls through to -1, and -1 is also the getInt default for a missing
        // key, so callers cannot tell the two cases apart.
        final PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            final Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                return metaData.getInt(NativeBridge.decrypt(""), -1);
            }
        }
        return -1;
    }
}
