package com.bribetra.sdk.settings.lists;

import app.loader.NativeBridge;

import com.bribetra.sdk.integration.check.AdError;

import java.util.Arrays;

public final class ListSettings extends AdError {

    public ListSettings() {
        super(NativeBridge.lookup(""), Arrays.asList(NativeBridge.lookup(""), NativeBridge.lookup("")));
    }

}
