/*
 * Preset AdError built from two NativeBridge lookups, with no list of details.
 */
package com.bribetra.sdk.settings.lists;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class ValueSettings extends AdError {

    public ValueSettings() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
