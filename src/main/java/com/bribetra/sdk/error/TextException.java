/*
 * Wraps a cause string in a NativeBridge template, formatted in the default locale.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

public final class TextException extends SdkException {

    public TextException(String cause) {
        super(String.format(NativeBridge.lookup(""), cause));
    }

}
