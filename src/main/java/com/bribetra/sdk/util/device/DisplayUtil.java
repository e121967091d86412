/*
 * Converts between pixels and density-independent pixels and reports screen size and density, all
 * from the resources' DisplayMetrics, except getRealDisplayMetrics, which on API 17 and later asks
 * the default Display for its full real size.
 */
package com.bribetra.sdk.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import app.loader.NativeBridge;

public final class DisplayUtil {

    /**
     * Divides by density and rounds: with density 2.0, 301 px becomes round(150.5) = 151 dp. Zero
     * and negative inputs are returned unchanged.
     */
    public static int pxToDp(Context context, int px) {
        int result = px;

        if (px > 0) {
            float dpi = context.getResources().getDisplayMetrics().density;
            result = Math.round(((float) px) / dpi);
        }

        return result;
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by density, so 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @SuppressLint("NewApi")
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics result;

        // getRealMetrics exists only from API 17; below that the resources' metrics are used,
        // which can leave out the area taken by system decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Jelly Bean MR1
            DisplayManager displayManager = (DisplayManager) context.getSystemService(NativeBridge.spu(""));
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                result = new DisplayMetrics();
                display.getRealMetrics(result);
            } else {
                // Null when no default display is found, so callers must handle a null result.
                result = null;
            }
        } else {
            // Use the approximate size
            result = context.getResources().getDisplayMetrics();
        }

        return result;
    }

    public static double getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Width in dp as an unrounded double: 1080 px at density 2.625 gives about 411.43.
        double result = dm.widthPixels;
        result /= dm.density;

        return result;

    }

    public static double getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        double result = dm.heightPixels;
        result /= dm.density;

        return result;

    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
