/*
 * HTTP methods with their connection flags: GET only reads a response, while POST also writes a
 * body. c() gives the method string for the connection.
 */
package com.facebook.ads.internal.network.http;

public enum j {
    a("GET", true, false),
    b("POST", true, true);

    private final String method;
    private final boolean doInput;
    private final boolean doOutput;

    j(String method, boolean doInput, boolean doOutput) {
        this.method = method;
        this.doInput = doInput;
        this.doOutput = doOutput;
    }

    public boolean a() {
        return doInput;
    }

    public boolean b() {
        return doOutput;
    }

    public String c() {
        return method;
    }
}
