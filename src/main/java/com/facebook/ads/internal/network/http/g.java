/*
 * Logger that prints requests, responses and their headers line by line to standard output. a()
 * always returns false, so the client never calls the other methods on its own, although direct
 * calls still print.
 */
package com.facebook.ads.internal.network.http;

import app.loader.NativeBridge;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class g implements r {


    private void logHeaders(Map<String, List<String>> headers) {
        // Null maps are skipped, and a header with several values gives one line per value.
        if (headers != null) {
            for (String name : headers.keySet()) {
                for (String value : headers.get(name)) {
                    a(name + NativeBridge.decode("") + value);
                }
            }
        }

    }

    @Override
    public void a(n response) {
        if (response != null) {
            a(NativeBridge.decode(""));
            a(NativeBridge.decode("") + response.b());
            a(NativeBridge.decode("") + response.a());
            logHeaders(response.c());
            a(NativeBridge.decode("") + response.e());
        }
    }

    @Override
    public void a(String line) {
        System.out.println(line);
    }

    @Override
    public void a(HttpURLConnection connection, Object body) {
        a(NativeBridge.decode(""));
        a(connection.getRequestMethod() + NativeBridge.decode("")
                + connection.getURL().toString());
        // Only a String body is printed; any other object is left out.
        if (body instanceof String) {
            a(NativeBridge.decode("") + (String) body);
        }

        // getRequestProperties throws IllegalStateException once the connection is connected, so
        // this must run before connect().
        logHeaders(connection.getRequestProperties());
    }

    @Override
    public boolean a() {
        return false;
    }

}
