/*
 * Writes SDK messages to Android's log under the Logger tag. The message is formatted with its
 * arguments, and the stack trace of a trailing Throwable is appended. Each public method only
 * picks the priority passed to print.
 */
package com.bribetra.sdk.util;

import android.util.Log;

import java.util.Locale;

/**
 * Journal du SDK. Un Throwable en dernier argument est ajouté avec sa pile.
 */
public final class Logger {

    private static final String TAG = Logger.class.getSimpleName();

    /**
     * Niveaux de journalisation des erreurs.
     */
    public enum Level {
        ERROR(Log.ERROR),
        /**
         * PRELOAD messages are written at warning priority, not at error priority.
         */
        PRELOAD(Log.WARN);

        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static void debug(String message, Object... args) {
        Logger.print(Log.DEBUG, message, args);
    }

    public static void info(String message, Object... args) {
        Logger.print(Log.INFO, message, args);
    }

    public static void warn(String message, Object... args) {
        Logger.print(Log.WARN, message, args);
    }

    public static void error(String message, Object... args) {
        Logger.print(Log.ERROR, message, args);
    }

    public static void log(Level level, String message, Object... args) {
        Logger.print(level.priority, message, args);
    }

    private static void print(int priority, String message, Object[] args) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        String text = String.valueOf(message);
        Throwable error = null;
        if (args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            // Formatting happens only when arguments exist, so a literal percent sign is safe in a
            // message without arguments. The Throwable stays in args, and extra arguments are
            // ignored, so ("failed %s", name, e) prints the name followed by the stack trace.
            text = String.format(Locale.US, text, args);
        }
        if (error != null) {
            text += '\n' + Log.getStackTraceString(error);
        }
        Log.println(priority, TAG, text);
    }
}
