// Stand-in for com.google.android.exoplayer2.util.Util (outside video player library).
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {

    public static String getUserAgent(Context context, String applicationName) {
        // Returns the name alone here, whereas ExoPlayer's version adds the app version, the
        // Android release and the library version.
        return applicationName;
    }
}
