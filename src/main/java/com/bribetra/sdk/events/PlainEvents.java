/*
 * Preset AdError whose two constructor strings both come from NativeBridge lookups.
 */
package com.bribetra.sdk.events;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class PlainEvents extends AdError {

    public PlainEvents() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
