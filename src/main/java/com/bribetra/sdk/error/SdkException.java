/*
 * Checked SDK exception carrying a message plus detail lines; logError writes the message, then
 * each line as its own error entry.
 */
package com.bribetra.sdk.error;

import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Erreur d'intégration ou de configuration du SDK.
 */
public abstract class SdkException extends Exception {

    /**
     * Lignes de détail de l'erreur.
     */
    public final List<String> lines;

    public SdkException(String message) {
        super(message);
        this.lines = new ArrayList<>();
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
        this.lines = new ArrayList<>();
    }

    public SdkException(String message, List<String> lines) {
        super(message);
        // The given list is copied, so later changes by the caller do not reach this exception;
        // the other constructors start with an empty list.
        this.lines = new ArrayList<>(lines);
    }

    /**
     * Écrit l'erreur et ses lignes de détail dans le journal.
     */
    public final void logError() {
        Logger.error(this.getMessage());
        for (String line : this.lines) {
            Logger.error(line);
        }
    }
}
