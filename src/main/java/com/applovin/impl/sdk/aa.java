/*
 * Splits on every comma, trims each part and drops blank ones. " a, ,b " gives [a, b], and null
 * gives an empty list rather than null.
 */
package com.applovin.impl.sdk;

import java.util.ArrayList;
import java.util.List;

// Splits a comma-separated string into its trimmed, non-empty parts.
public class aa {
    public static List<String> a(String s) {
        List<String> parts = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (part.trim().length() > 0) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }
}
