/*
 * Converts text to and from single-line Base64 of its UTF-8 bytes. decode undoes encode exactly,
 * so encoding and then decoding returns the original text.
 */
package com.bribetra.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Codage des textes enregistrés dans les préférences.
 */
public final class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
