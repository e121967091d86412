/*
 * Checks a permission for the calling process or this app, treating a RuntimeException whose
 * message starts with one known prefix as a denial and rethrowing all others.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

import app.loader.NativeBridge;

public final class PermissionUtil {

    public static boolean hasPermission(Context context, String permissionName) {
        // Starts as denied so that the swallowed-exception path returns false.
        int permissionState = PackageManager.PERMISSION_DENIED;

        try {
            permissionState = context.checkCallingOrSelfPermission(permissionName);
        } catch (RuntimeException e) {
            // Only the expected failure counts as denied; anything else is rethrown.
            if (e.getMessage() == null || !e.getMessage().startsWith(NativeBridge.spu(""))) {
                throw e;
            }

        }

        // Only PERMISSION_GRANTED yields true; any other state means denied.
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

}
