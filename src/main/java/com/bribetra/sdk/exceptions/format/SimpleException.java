/*
 * Exception carrying a fixed message obtained from NativeBridge.spu at construction.
 */
package com.bribetra.sdk.exceptions.format;

import app.loader.NativeBridge;

public final class SimpleException extends Exception {
    public SimpleException() {
        super(NativeBridge.spu(""));
    }
}
