/*
 * Snapshot of a finished connection. The constructor reads the status, the connection's URL, the
 * header map and the raw body, and e() decodes the body as UTF-8 text.
 */
package com.facebook.ads.internal.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class n {

    private final int status;
    private final String url;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public n(HttpURLConnection connection, byte[] body) {
        int status;
        try {
            // getResponseCode throws IOException when no valid response arrives; the status is
            // then -1 instead of the exception escaping the constructor.
            status = connection.getResponseCode();
        } catch (IOException e) {
            status = -1;
        }
        this.status = status;
        this.url = connection.getURL().toString();
        this.headers = connection.getHeaderFields();
        this.body = body;
    }

    public int a() {
        return status;
    }

    public String b() {
        return url;
    }

    public Map<String, List<String>> c() {
        return headers;
    }

    public byte[] d() {
        return body;
    }

    public String e() {
        // A null body gives null, not an empty string.
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
