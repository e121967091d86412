/*
 * Preset AdError whose message and two-entry, fixed-size detail list all come from NativeBridge
 * lookups.
 */
package com.bribetra.sdk.settings.lists;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

import java.util.Arrays;

public final class ListSettings extends AdError {

    public ListSettings() {
        super(NativeBridge.lookup(""), Arrays.asList(NativeBridge.lookup(""), NativeBridge.lookup("")));
    }

}
