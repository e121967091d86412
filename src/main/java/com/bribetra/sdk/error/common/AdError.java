/*
 * Public error with an optional code and a message; log writes the message at defaultLevel, which
 * subclasses may override, report sends message, code and the error itself through
 * ErrorReportingHelper, and handle does both in that order.
 */
package com.bribetra.sdk.error.common;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.util.List;

/**
 * Erreur publique du SDK, transmise aux listeners de l'application.
 */
public class AdError extends Exception {

    /**
     * Code de l'erreur.
     */
    public final String code;
    /**
     * Message destiné à l'application.
     */
    public final String message;

    public AdError(String message) {
        // With this constructor the code stays null.
        this(null, message);
    }

    public AdError(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public AdError(String code, List<String> lines) {
        // Detail lines become one message, joined with a separator from NativeBridge.lookup; an
        // empty list gives an empty message.
        this(code, String.join(NativeBridge.lookup(""), lines));
    }

    /**
     * Niveau de journalisation de l'erreur.
     */
    public Logger.Level defaultLevel() {
        return Logger.Level.ERROR;
    }

    public final void log() {
        this.log(this.defaultLevel());
    }

    public final void log(Logger.Level level) {
        Logger.log(level, this.message);
    }

    /**
     * Envoie l'erreur au serveur.
     */
    public final void report() {
        ErrorReportingHelper.report(this.message, this.code, this);
    }

    /**
     * Journalise et signale l'erreur.
     */
    public final void handle() {
        this.log();
        this.report();
    }
}
