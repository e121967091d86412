/*
 * Keeps the application context rather than the one passed in, so holding the SDK doesn't keep an
 * activity alive. A null context throws at construction.
 */
package com.applovin.sdk;

import android.content.Context;

// The SDK object an ad belongs to: the app's context and the SDK's logger.
public class AppLovinSdk {
    private final Context context;
    private final AppLovinLogger logger = new AppLovinLogger();

    public AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return this.context;
    }

    public AppLovinLogger getLogger() {
        return this.logger;
    }
}
