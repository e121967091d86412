/*
 * Renders a Throwable, its stack trace and its causes into a single string by printing through a
 * PrintWriter over a StringWriter.
 */
package com.bribetra.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Outils sur les exceptions.
 */
public final class ExceptionUtils {

    /**
     * @return l'exception et sa pile, en texte
     */
    public static String describe(Throwable error) {
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
