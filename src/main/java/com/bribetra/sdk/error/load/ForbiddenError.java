/*
 * AdError whose code and message are both fixed, looked up through NativeBridge.
 */
package com.bribetra.sdk.error.load;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.common.AdError;

public final class ForbiddenError extends AdError {

    public ForbiddenError() {
        super(NativeBridge.lookup(""), NativeBridge.lookup(""));
    }

}
