/*
 * Wraps the cause; a() returns whatever response was passed in, which may be null.
 */
package com.facebook.ads.internal.network.http;

// A failed request, with the response when the server answered.
public class m extends Exception {

    private final n response;

    public m(Exception cause, n response) {
        super(cause);
        this.response = response;
    }

    public n a() {
        return response;
    }
}
