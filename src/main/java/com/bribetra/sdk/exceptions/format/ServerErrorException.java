/*
 * Checked exception holding only a message, with no code or cause.
 */
package com.bribetra.sdk.exceptions.format;

/**
 * Réponse en erreur du serveur (code 5xx).
 */
public final class ServerErrorException extends Exception {
    public ServerErrorException(String message) {
        super(message);
    }
}
