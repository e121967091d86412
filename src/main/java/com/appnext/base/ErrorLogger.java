/*
 * Sends a caught Throwable's message, not its stack trace, to DebugLog at info level; logMessage
 * ignores its argument.
 */
package com.appnext.base;

import app.loader.NativeBridge;

import com.appnext.base.helpers.DebugLog;

public class ErrorLogger {

    public static void logError(Throwable throwable) {
        DebugLog.logInfo(NativeBridge.spu(""), throwable.getMessage());
    }

    public static void logMessage(String message) {
    }
}
