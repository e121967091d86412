/*
 * Reads the device's ANDROID_ID and returns its HashUtil.hash, keyed by a value from
 * NativeBridge.spu. When the setting is null it returns null without hashing.
 */
package com.bribetra.sdk.util.tracking;

import android.content.Context;
import android.provider.Settings;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.HashUtil;

/**
 * Empreinte de l'ANDROID_ID de l'appareil.
 */
public final class AndroidIdHasher {

    public static String getHashedAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? null : HashUtil.hash(NativeBridge.spu(""), androidId);
    }
}
