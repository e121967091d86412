/*
 * Static methods that each take a Context, never read it, and return a constant, so every caller
 * gets the same value on every device. The in-app browser is on, locked-screen and area-only
 * viewability checks are off, stored error reports are not attached, soon events wait 1 s and
 * deferred ones 5 min, and uploads have no cap.
 */
package com.facebook.ads.internal;

import android.content.Context;

// Settings of the fragment. No settings source is part of it, so each is its default.
public class AdInternalUtils {

    public static boolean isInAppBrowserEnabled(Context context) {
        return true;
    }

    // Whether a locked screen makes a view not viewable.
    public static boolean c(Context context) {
        return false;
    }

    // Whether stored error reports go with the logged events.
    public static boolean f(Context context) {
        return false;
    }

    // Delay before an upload of events that are sent soon (ms).
    public static long g(Context context) {
        return 1000L;
    }

    // Delay before an upload of deferred events (ms).
    public static long h(Context context) {
        // 300000 ms is 5 minutes, against 1000 ms for events sent soon.
        return 300000L;
    }

    // Most events sent in one upload; 0 sends all.
    public static int i(Context context) {
        // 0 means no cap rather than an empty upload, so a caller must test for 0 before using the
        // value as a limit.
        return 0;
    }

    // Whether viewability is judged by the visible share of the area alone.
    public static boolean n(Context context) {
        return false;
    }

    // Visible share of the area (%) a view needs when n() is on.
    public static int o(Context context) {
        // The value is a percentage in the range 0 to 100, so 50 means half the view's area must
        // be visible.
        return 50;
    }

    // Whether the visible share is taken from the screen bounds alone, without occluding views.
    public static boolean p(Context context) {
        return false;
    }

    // Whether every ad request carries a fresh request id.
    public static boolean q(Context context) {
        return false;
    }
}
