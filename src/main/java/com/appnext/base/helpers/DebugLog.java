/*
 * Builds log output for the helpers: logMessage joins the tag, a separator string from
 * NativeBridge.spu and the message, then forwards the result to ErrorLogger. The verbose, debug,
 * info and trace variants check the message and then emit nothing.
 */
package com.appnext.base.helpers;

import android.text.TextUtils;

import app.loader.NativeBridge;

import com.appnext.base.ErrorLogger;

public class DebugLog {

    private final static boolean DEBUG = false;

    /**
     * Null or empty messages are dropped before any string is built.
     */
    public static void logMessage(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            String fullMessage = tag + NativeBridge.spu("") + message;
            ErrorLogger.logMessage(fullMessage);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
        }
    }

    public static void logDebug(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
        }
    }

    public static void logInfo(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
        }
    }

    public static void logTrace(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
        }
    }

}
