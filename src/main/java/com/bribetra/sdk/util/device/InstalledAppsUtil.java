/*
 * Lists the package names of installed apps that lack the system flag, when the cached SdkConfig
 * enables ConfigFlag.INSTALLED_APPS. Otherwise, or if the package manager throws a
 * RuntimeException, the list built so far is returned, which can be empty but is never null.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.ConfigFlag;
import com.bribetra.sdk.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppsUtil {

    /**
     * @param context Context
     * @return non system installed packages
     */
    public static List<String> getNonSystemPackages(Context context) {
        List<String> result = new ArrayList<>();
        SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);

        if (SdkConfig.isEnabledFor(config, ConfigFlag.INSTALLED_APPS)) {
            // Allowed
            try {
                List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo pkg : installedPackages) {
                    // A package counts as non-system when FLAG_SYSTEM is clear in its application
                    // flags.
                    if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // Non system package
                        result.add(pkg.packageName);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }

        return result;
    }

}
