/*
 * Reads a whole input stream into memory and decodes it as UTF-8 text.
 */
package com.bribetra.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Lecture de textes.
 */
public final class Strings {

    /**
     * @return tout le contenu du flux, lu en UTF-8
     */
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Loops until read returns -1 and copies only count bytes each time. The stream is left
        // open for the caller.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
