/*
 * Text helpers for diagnostics. One shortens a message at a token boundary, one renders a
 * throwable's full stack trace, and one turns stack frames into a JSON array string.
 */
package com.facebook.ads.internal.util;

import app.loader.NativeBridge;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class DiagnosticUtils {

    public static final String truncate(String s) {
        final int MAX_LENGTH_SMALL = 90;

        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, NativeBridge.decode(""), true); // return delims
            // Strings of 90 characters or less are returned unchanged. So are strings of up to 93
            // that already end with the decoded suffix.
            if (s.length() > MAX_LENGTH_SMALL && !(s.length() <= MAX_LENGTH_SMALL + 3 && s.endsWith(NativeBridge.decode("")))) {
                // Token lengths, delimiters included, are summed while the total stays below 90,
                // so the cut falls after the last whole token. For example, tokens of 50 and 45
                // characters keep only the first 50. If the first token is already 90 or longer,
                // len stays 0 and a hard cut at 90 is used instead.
                int len = 0;
                while (st.hasMoreTokens()) {
                    String w = st.nextToken();
                    if ((len + w.length()) < MAX_LENGTH_SMALL) {
                        len += w.length();
                    } else {
                        break;
                    }
                }
                if (len == 0) {
                    s = s.substring(0, MAX_LENGTH_SMALL) + NativeBridge.decode("");
                } else {
                    s = s.substring(0, len) + NativeBridge.decode("");
                }
            }
        }

        return s;
    }

    public static final String stackTraceToString(Throwable t) {
        if (t == null) {
            return null;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        t.printStackTrace(pw);
        // Closing the PrintWriter flushes it into the StringWriter before the text is read.
        pw.close();
        return sw.toString();
    }

    public static final String stackTraceToJson(StackTraceElement[] arr) {
        JSONArray json = new JSONArray();
        // arr must not be null. Each frame is stored as its toString form, in order.
        for (StackTraceElement s : arr) {
            json.put(s.toString());
        }
        return json.toString();
    }
}
