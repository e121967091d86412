package com.bribetra.sdk.util;

import java.util.Map;

/**
 * Mise en texte des tables.
 */
public final class MapUtil {

    /**
     * @return les couples clé/valeur séparés par keyValueSeparator, les couples séparés par entrySeparator
     */
    public static String join(Map<String, String> map, String keyValueSeparator, String entrySeparator) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (result.length() > 0) {
                result.append(entrySeparator);
            }
            result.append(entry.getKey()).append(keyValueSeparator).append(entry.getValue());
        }
        return result.toString();
    }
}
