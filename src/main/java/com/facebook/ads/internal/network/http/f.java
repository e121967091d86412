/*
 * Supplies the default q operations the HTTP client relies on: opening a connection from a URL
 * string, getting its streams, writing a body, configuring method and headers, reading a stream
 * fully, and judging whether an error is worth retrying. The logger only decides whether a(m)
 * prints diagnostics.
 */
package com.facebook.ads.internal.network.http;

import app.loader.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public abstract class f implements q {

    private final r logger;

    public f() {
        this(new g());
    }

    public f(r logger) {
        this.logger = logger;
    }

    @Override
    public OutputStream a(HttpURLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public HttpURLConnection a(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Override
    public void a(OutputStream output, byte[] body) throws IOException {
        output.write(body);
    }

    @Override
    public void a(HttpURLConnection connection, j httpMethod, String contentType) throws ProtocolException {
        // Method name, output flag and input flag all come from the j value, and all are set
        // before the client connects.
        connection.setRequestMethod(httpMethod.c());
        connection.setDoOutput(httpMethod.b());
        connection.setDoInput(httpMethod.a());
        // The content type is set only when given, while the header after it is set on every
        // request.
        if (contentType != null) {
            connection.setRequestProperty(NativeBridge.decode(""), contentType);
        }

        connection.setRequestProperty(NativeBridge.decode(""), NativeBridge.decode(""));
    }

    @Override
    public boolean a(m e) {
        n response = e.a();
        if (logger.a()) {
            logger.a(NativeBridge.decode(""));
            e.printStackTrace();
        }

        return response != null && response.a() > 0;
    }

    @Override
    public byte[] a(InputStream input) throws IOException {
        // Reads in 16 KB chunks until end of stream, so the whole body is held in memory; an empty
        // stream gives an empty array.
        byte[] buffer = new byte[16384];
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        while (true) {
            int amountRead = input.read(buffer);
            if (amountRead == -1) {
                result.flush();
                return result.toByteArray();
            }

            result.write(buffer, 0, amountRead);
        }
    }

    @Override
    public InputStream b(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
