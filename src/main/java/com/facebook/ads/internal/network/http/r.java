package com.facebook.ads.internal.network.http;

import java.net.HttpURLConnection;

// Request/response logger of the client.
public interface r {

    void a(n response);

    void a(String line);

    void a(HttpURLConnection connection, Object body);

    boolean a();
}
