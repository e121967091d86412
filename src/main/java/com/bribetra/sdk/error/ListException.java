/*
 * Fills a NativeBridge template with the unit name and passes it to SdkException together with the
 * list of call names.
 */
package com.bribetra.sdk.error;

import app.loader.NativeBridge;

import java.util.List;
import java.util.Locale;

public final class ListException extends SdkException {

    public ListException(String unit, List<String> listCalls) {
        super(String.format(Locale.US, NativeBridge.lookup(""), unit), listCalls);
    }

}
