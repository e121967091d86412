/*
 * Immutable carrier of an error message, read back through getErrorMessage.
 */
package com.appnext.core;

/**
 * The error a banner's listener receives when no ad can be shown.
 */
public class AppnextError {

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
