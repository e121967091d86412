/*
 * Preset AdError whose two constructor strings both come from NativeBridge lookups.
 */
package com.bribetra.sdk.settings.plain;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class PlainSettings extends AdError {

    public PlainSettings() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
