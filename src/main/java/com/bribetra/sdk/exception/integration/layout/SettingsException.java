/*
 * Unchecked exception, so it propagates without being declared; it takes a message and,
 * optionally, the underlying cause.
 */
package com.bribetra.sdk.exception.integration.layout;

/**
 * Le gabarit de l'application ne peut pas recevoir la publicité native (vue à copier, paramètres de mise en page).
 */
public final class SettingsException extends RuntimeException {

    public SettingsException(String message) {
        super(message);
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }
}
