/*
 * Reads lock-screen and window state for a context into a string map, then judges visibility from
 * such a map. a(Context) fills the map with the result of b(Context). For an Activity with a
 * window, it also adds that window's type and a marker for each of two WindowManager flags. a(Map)
 * and b(Map) compare stored entries against fixed strings, and c(Context) runs the collection and
 * the a(Map) check in one call.
 */
package com.facebook.ads.internal.k;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public class ap {

    private static final String TAG = ap.class.getSimpleName();

    private ap() {
    }

    /**
     * Any exception while filling the map is logged and passed to p.a, and the map built so far is
     * returned. The result may therefore be partial or empty, but it is never null.
     */
    public static Map<String, String> a(Context context) {
        Map<String, String> params = new HashMap<>();
        try {
            // A null context makes b(context) throw; that is caught below, so the caller gets an
            // empty map.
            params.put(NativeBridge.spu(""), String.valueOf(b(context)));

            if (context != null && context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                if (window != null) {
                    int flags = window.getAttributes().flags;
                    int window_type = window.getAttributes().type;

                    params.put(NativeBridge.spu(""), Integer.toString(window_type));

                    // Each test masks a single flag bit, so only that bit decides which marker is
                    // stored; other flags set on the window have no effect.
                    String flag = (flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) > 0 ? NativeBridge.spu("") : NativeBridge.spu("");
                    params.put(NativeBridge.spu(""), flag);

                    String flag2 = (flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) > 0 ? NativeBridge.spu("") : NativeBridge.spu("");
                    params.put(NativeBridge.spu(""), flag2);
                } else {
                    Log.v(TAG, NativeBridge.spu(""));
                }
            } else {
                Log.v(TAG, NativeBridge.spu(""));
            }
        } catch (Exception e) {
            Log.e(TAG, NativeBridge.spu(""), e);
            p.a(e, context);
        }
        return params;
    }

    /**
     * True only when the map is non-empty, neither of the first two entries equals its comparison
     * string (a missing entry counts as not equal), and the third entry is present and equals its
     * string. Null or empty input is logged and gives false.
     */
    public static boolean a(Map<String, String> screenParams) {
        boolean ret = false;
        if (null != screenParams && !screenParams.isEmpty()) {
            String isKeyguardLocked = screenParams.get(NativeBridge.spu(""));
            String isInteractive = screenParams.get(NativeBridge.spu(""));
            if (
                    (isKeyguardLocked == null || !isKeyguardLocked.equals(NativeBridge.spu(""))) &&
                            (isInteractive == null || !isInteractive.equals(NativeBridge.spu("")))) {
                String isScreenOn = screenParams.get(NativeBridge.spu(""));
                ret = isScreenOn != null && isScreenOn.equals(NativeBridge.spu(""));
            }
        } else {
            Log.v(TAG, NativeBridge.spu(""));
        }
        return ret;
    }

    public static boolean b(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(NativeBridge.spu("")); //NON-NLS
        return myKM != null && myKM.inKeyguardRestrictedInputMode();
    }

    /**
     * Unlike a(Map), all three entries must be present and equal their comparison strings for a
     * true result; any missing entry gives false.
     */
    public static boolean b(Map<String, String> screenParams) {
        boolean ret = false;
        if (null != screenParams && !screenParams.isEmpty()) {
            String isKeyguardLocked = screenParams.get(NativeBridge.spu(""));
            String isInteractive = screenParams.get(NativeBridge.spu(""));
            String isScreenOn = screenParams.get(NativeBridge.spu(""));

            ret = isKeyguardLocked != null && isKeyguardLocked.equals(NativeBridge.spu("")) &&
                    (isInteractive != null && isInteractive.equals(NativeBridge.spu(""))) &&
                    (isScreenOn != null && isScreenOn.equals(NativeBridge.spu("")));

        } else {
            Log.v(TAG, NativeBridge.spu(""));
        }
        return ret;
    }

    /**
     * Negates a(Map), so an empty map from failed collection makes this return true.
     */
    public static boolean c(Context context) {
        Map<String, String> screenParams = a(context);
        return !a(screenParams);
    }
}
