/*
 * Reports landscape from the default display's rotation rather than from the resources'
 * configuration.
 */
package com.bribetra.sdk.util.device;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import app.loader.NativeBridge;

public final class OrientationUtil {

    public static boolean isLandscape(Context context) {
        boolean result = false;

        WindowManager windowManager = (WindowManager) context.getSystemService(NativeBridge.spu(""));
        // A 90 or 270 degree rotation counts as landscape and 0 or 180 as portrait, with any other
        // value leaving false; rotation is relative to the device's natural orientation, so a
        // device that is landscape at rotation 0 reports false.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                result = true;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                result = false;
                break;
        }

        return result;
    }

}
