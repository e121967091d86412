package com.facebook.ads.internal.network.http;

public enum j {
    a("GET", true, false),
    b("POST", true, true);

    private final String c;
    private final boolean d;
    private final boolean e;

    j(String method, boolean doInput, boolean doOutput) {
        this.c = method;
        this.d = doInput;
        this.e = doOutput;
    }

    public boolean a() {
        return d;
    }

    public boolean b() {
        return e;
    }

    public String c() {
        return c;
    }
}
