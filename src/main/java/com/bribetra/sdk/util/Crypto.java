/*
 * Encrypts values with AES under a key derived from the configuration's version string and returns
 * the result as single-line Base64 text.
 */
package com.bribetra.sdk.util;

import android.util.Base64;

import com.bribetra.sdk.config.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chiffrement des identifiants de l'appareil envoyés au serveur.
 */
public final class Crypto {

    /**
     * Chiffre la valeur en AES avec une clé tirée de la version de la configuration.
     *
     * @return la valeur chiffrée en Base64, la valeur telle quelle sans configuration, ou null
     */
    public static String encrypt(SdkConfig config, String value) {
        // Without a value, a config or a version, the input comes back unchanged, so null stays
        // null and the text passes through as plaintext.
        if (value == null || config == null || config.version == null) {
            return value;
        }
        try {
            // MD5 yields 16 bytes, which serve as an AES-128 key, so the same version always gives
            // the same key.
            byte[] key = MessageDigest.getInstance("MD5").digest(config.version.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure in hashing or encryption yields null, never the plaintext.
            return null;
        }
    }
}
