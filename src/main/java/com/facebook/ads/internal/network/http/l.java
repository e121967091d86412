/*
 * Holds a request's URL, method, content type and body, which the client reads through a(), b(),
 * c() and d(). The constructor builds the URL and, when parameters are given, appends a fixed
 * separator and params.a(); subclasses set the method, content type and body.
 */
package com.facebook.ads.internal.network.http;

import app.loader.NativeBridge;

public abstract class l {
    protected j b;
    protected String c;
    protected String a;
    protected byte[] d;

    public l(String urlString, p params) {
        // Default used when urlString is null.
        this.a = NativeBridge.decode("");

        if (urlString != null) {
            this.a = urlString;
        }

        if (params != null) {
            String queryString = params.a();
            this.a += NativeBridge.decode("") + queryString;
        }
    }

    public String a() {
        return this.a;
    }

    public j b() {
        return this.b;
    }

    public String c() {
        return this.c;
    }

    public byte[] d() {
        return this.d;
    }
}
