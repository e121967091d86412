/*
 * Reads an int from the app's private SharedPreferences, reached through the SDK's application
 * context on every call, with nothing cached.
 */
package com.applovin.impl.sdk;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

import loader.NativeBridge;

// The SDK's stored settings.
public class eb {
    private final AppLovinSdk sdk;

    public eb(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    // the stored index of the media state, -1 when none is stored
    public int Y() {
        return this.sdk.getApplicationContext().getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE).getInt(NativeBridge.decode(""), -1);
    }
}
