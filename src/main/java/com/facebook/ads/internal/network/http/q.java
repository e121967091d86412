/*
 * Strategy the HTTP client calls for each step: opening a connection, setting the method and
 * content type, writing the body, reading the response into bytes, and deciding through a(m)
 * whether a failed attempt is retried.
 */
package com.facebook.ads.internal.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

// How the client opens, writes and reads a connection, and whether a failure is retried.
public interface q {

    OutputStream a(HttpURLConnection connection) throws IOException;

    HttpURLConnection a(String url) throws IOException;

    void a(OutputStream output, byte[] body) throws IOException;

    void a(HttpURLConnection connection, j method, String contentType) throws ProtocolException;

    boolean a(m e);

    byte[] a(InputStream input) throws IOException;

    InputStream b(HttpURLConnection connection) throws IOException;
}
