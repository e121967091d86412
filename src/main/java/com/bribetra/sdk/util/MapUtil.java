/*
 * Text helpers for maps and strings: joining entries with separators, a key-sorted join,
 * truncation for the log, and trimming.
 */
package com.bribetra.sdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Mise en texte des tables.
 */
public final class MapUtil {

    /**
     * @return les couples clé/valeur séparés par keyValueSeparator, les couples séparés par entrySeparator
     */
    public static String join(Map<String, ?> map, String keyValueSeparator, String entrySeparator) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // A separator goes before every entry except the first, so {a=1, b=2} with "=" and "&"
            // gives a=1&b=2, in the map's iteration order.
            if (result.length() > 0) {
                result.append(entrySeparator);
            }
            result.append(entry.getKey()).append(keyValueSeparator).append(entry.getValue());
        }
        return result.toString();
    }

    /**
     * @return le texte pour le journal : null écrit tel quel, un long texte coupé
     */
    public static String format(String value) {
        // Texts of up to 200 characters pass through unchanged. A 250-character text keeps its
        // first 200 characters and gains "...", and null becomes the text "null".
        if (value == null || value.length() <= 200) {
            return String.valueOf(value);
        }
        return value.substring(0, 200) + "...";
    }

    /**
     * Comme join, les couples triés par clé.
     */
    public static String joinSorted(Map<String, Integer> map, String keyValueSeparator, String entrySeparator) {
        // The TreeMap copy orders the keys naturally, so {b=2, a=1} joins as a=1 before b=2.
        return MapUtil.join(new TreeMap<>(map), keyValueSeparator, entrySeparator);
    }

    /**
     * @return le texte sans les blancs qui l'entourent, ou null
     */
    public static String normalize(String text) {
        return text == null ? null : text.trim();
    }
}
