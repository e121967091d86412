/*
 * Request whose URL carries no query string: the parameters become the body through p.b(), with a
 * fixed method and content type, and the body stays null without parameters.
 */
package com.facebook.ads.internal.network.http;

import app.loader.NativeBridge;

public class k extends l {

    public k(String urlString, p params) {
        // Passing null params keeps the superclass from appending a query.
        super(urlString, null);
        this.b = j.b;
        this.a = urlString;
        this.c = NativeBridge.decode("");
        if (params != null) {
            this.d = params.b();
        }
    }
}
