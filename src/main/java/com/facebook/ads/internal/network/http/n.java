package com.facebook.ads.internal.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class n {

    private final int a;
    private final String b;
    private final Map<String, List<String>> c;
    private final byte[] d;

    public n(HttpURLConnection connection, byte[] body) {
        int status;
        try {
            status = connection.getResponseCode();
        } catch (IOException e) {
            status = -1;
        }
        this.a = status;
        this.b = connection.getURL().toString();
        this.c = connection.getHeaderFields();
        this.d = body;
    }

    public int a() {
        return a;
    }

    public String b() {
        return b;
    }

    public Map<String, List<String>> c() {
        return c;
    }

    public byte[] d() {
        return d;
    }

    public String e() {
        return d == null ? null : new String(d, StandardCharsets.UTF_8);
    }
}
