/*
 * Checked exception whose message comes from NativeBridge.spu at construction time.
 */
package com.bribetra.sdk.exceptions.plain;

import app.loader.NativeBridge;

public final class GenericException extends Exception {
    public GenericException() {
        super(NativeBridge.spu(""));
    }
}
