// Stand-in for the ad network SDK class com.aerserv.sdk.AerServSdk: only the members the project calls.
package com.aerserv.sdk;

import android.app.Activity;

public final class AerServSdk {

    private AerServSdk() {
    }

    /**
     * Does nothing here, whereas the SDK initializes itself with the app ID.
     */
    public static void init(Activity activity, String appId) {
    }
}
