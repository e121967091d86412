/*
 * Computes a message digest of UTF-8 text and writes it as lowercase hex, two characters per byte.
 */
package com.bribetra.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Empreintes hexadécimales.
 */
public final class HashUtil {

    /**
     * Algorithme utilisé quand l'appelant n'en nomme aucun.
     */
    private static final String DEFAULT_ALGORITHM = "SHA-256";

    /**
     * @param algorithm nom de l'algorithme de MessageDigest, vide pour l'algorithme par défaut
     * @return l'empreinte de text en hexadécimal minuscule
     */
    public static String hash(String algorithm, String text) {
        try {
            // An empty algorithm name selects SHA-256, and a null name throws from length().
            MessageDigest digest = MessageDigest.getInstance(algorithm.length() == 0 ? DEFAULT_ALGORITHM : algorithm);
            StringBuilder result = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking after the shift keeps sign extension out. Byte 0xA7 (-89) gives the
                // nibbles 10 and 7, which print as "a7".
                result.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is turned into an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
