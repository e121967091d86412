/*
 * Preset AdError whose message and two-entry detail list all come from NativeBridge lookups.
 */
package com.bribetra.sdk.events;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

import java.util.Arrays;

public final class ListEvents extends AdError {

    public ListEvents() {
        // Arrays.asList gives a fixed-size list, so its entries cannot be added or removed.
        super(NativeBridge.lookup(""), Arrays.asList(NativeBridge.lookup(""),
                NativeBridge.lookup("")));
    }

}
