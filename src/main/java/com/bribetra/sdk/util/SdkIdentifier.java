/*
 * Returns a random UUID kept in the SDK preferences, creating and storing it on the first call.
 * The method is synchronized, so concurrent first calls get the same id.
 */
package com.bribetra.sdk.util;

import android.content.Context;

import java.util.UUID;

/**
 * Identifiant de cette installation du SDK, créé au premier appel.
 */
public final class SdkIdentifier {

    private static final String KEY = SdkIdentifier.class.getName();

    public static synchronized String get() {
        Context context = AppContext.get();
        String id = KeyValueStore.getString(context, KEY);
        if (id == null) {
            id = UUID.randomUUID().toString();
            KeyValueStore.putString(context, KEY, id);
        }
        return id;
    }
}
