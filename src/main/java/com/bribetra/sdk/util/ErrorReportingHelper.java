/*
 * Builds a LogRequest from a message and mixed details, then sends it. Throwables become the stack
 * trace, and the other non-null details are joined into the extra field with commas.
 */
package com.bribetra.sdk.util;

import android.util.Log;

import com.bribetra.sdk.request.LogRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Envoie au serveur les erreurs du SDK.
 */
public final class ErrorReportingHelper {

    /**
     * @param message message de l'erreur
     * @param details contexte de l'erreur (format, placement...), l'erreur elle-même en dernier
     */
    public static void report(String message, Object... details) {
        Throwable error = null;
        List<String> context = new ArrayList<>();
        for (Object detail : details) {
            // Only the last Throwable in details is kept, because each later one overwrites the
            // earlier.
            if (detail instanceof Throwable) {
                error = (Throwable) detail;
            } else if (detail != null) {
                context.add(String.valueOf(detail));
            }
        }

        LogRequest request = new LogRequest();
        request.message = message;
        request.stackTrace = error == null ? null : Log.getStackTraceString(error);
        // Nulls are skipped, so the details ("banner", null, 3) give the extra text "banner,3".
        // With no details the extra text is empty.
        request.extra = String.join(",", context);
        request.send();
    }
}
