/*
 * Clears every SDK preference when an application context has been recorded, and otherwise does
 * nothing.
 */
package com.bribetra.sdk.util;

import android.content.Context;

/**
 * Données locales du SDK.
 */
public final class LocalData {

    /**
     * Efface les préférences du SDK.
     */
    public static void reset() {
        Context context = AppContext.get();
        if (context != null) {
            KeyValueStore.clear(context);
        }
    }
}
