/*
 * Opens an HTTP response body and wraps it in a gzip decoder when the server declares gzip content
 * encoding.
 */
package com.bribetra.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Flux des réponses HTTP.
 */
public final class ConnectionStreams {

    /**
     * @return le corps de la réponse, décompressé s'il est envoyé en gzip
     */
    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        // Calling equalsIgnoreCase on the literal tolerates a missing header, and a null encoding
        // leaves the raw stream unwrapped.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }
}
