package com.facebook.ads.internal.util;

import android.content.res.Resources;

// Display facts of the device.
public class an {
    // Display density.
    public static final float b = Resources.getSystem().getDisplayMetrics().density;
}
