/*
 * Returns the newest last-known location across all location providers, gated by the LOCATION
 * config flag and by either of two permissions checked through PermissionUtil. Nothing new is
 * requested from the providers; only their cached fixes are compared, and a disabled flag or
 * missing permissions yield null.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.ConfigFlag;
import com.bribetra.sdk.config.SdkConfig;

import java.util.List;

public final class LocationUtil {

    public static Location getLastKnownLocation(Context context) {
        Location result = null;
        SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);

        if (config != null && SdkConfig.isEnabledFor(config, ConfigFlag.LOCATION)) {
            result = getBestLastKnownLocation(context);
        }

        return result;
    }

    private static Location getBestLastKnownLocation(Context context) {
        Location result = null;

        // Holding either permission is enough to try; a provider the held permission does not
        // cover throws SecurityException, which skips only that provider.
        boolean coarseLocation = PermissionUtil.hasPermission(context, NativeBridge.spu(""));
        boolean fineLocation = PermissionUtil.hasPermission(context, NativeBridge.spu(""));

        if (coarseLocation || fineLocation) {
            // The outer catch covers a failed service lookup or provider listing and any other
            // error, keeping whatever fix was found before it, or null.
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(NativeBridge.spu(""));
                List<String> providers = locationManager.getAllProviders();

                if (providers != null) {
                    for (String provider : providers) {
                        try {
                            Location location = locationManager.getLastKnownLocation(provider);

                            if (location != null) {
                                if (result != null) {
                                    // Compares fix times in milliseconds: a fix at 5000 replaces
                                    // one at 4000, while an equal time keeps the fix from the
                                    // earlier provider.
                                    if (location.getTime() > result.getTime()) {
                                        result = location;
                                    }
                                } else {
                                    result = location;
                                }
                            }

                        } catch (SecurityException ignored) {
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return result;
    }
}
