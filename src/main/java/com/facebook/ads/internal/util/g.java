/*
 * a() asks the package manager for the package with no flags. NameNotFoundException means the
 * package is not installed, and any answer means it is.
 */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class g {

    // Whether the package is installed on the device.
    public static boolean a(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
