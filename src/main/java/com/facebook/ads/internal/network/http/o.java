/*
 * a() first rejects a host that is outside a non-empty trusted set. When pins are given, it then
 * hashes each server certificate's public key and returns at the first match, and throws if none
 * matches.
 */
package com.facebook.ads.internal.network.http;

import android.util.Base64;

import app.loader.NativeBridge;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

// Checks an open HTTPS connection against the trusted host names and the pinned public keys
// (Base64 of the SHA-256 digest of a certificate's public key, any certificate of the chain).
public class o {

    public static void a(HttpsURLConnection connection, Set<String> pinnedCertificates, Set<String> trustedHostnames)
            throws Exception {
        if (trustedHostnames != null && !trustedHostnames.isEmpty()
                && !trustedHostnames.contains(connection.getURL().getHost())) {
            // A null or empty host set skips this check entirely; the exception message carries
            // the rejected host.
            throw new SecurityException(NativeBridge.decode("") + connection.getURL().getHost());
        }
        // With no pins, any certificate chain that passed the connection's own TLS checks is
        // accepted.
        if (pinnedCertificates == null || pinnedCertificates.isEmpty()) {
            return;
        }
        // digest() resets the MessageDigest after each call, so one instance serves every
        // certificate in the loop.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (Certificate certificate : connection.getServerCertificates()) {
            // NO_WRAP keeps newlines out of the Base64 string, so it can equal a pin exactly.
            String pin = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
            if (pinnedCertificates.contains(pin)) {
                return;
            }
        }
        throw new SecurityException(NativeBridge.decode(""));
    }
}
