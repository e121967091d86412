/*
 * Turns TargetingData into one MoPub keyword string. Age, gender and income each add at most one
 * entry to a map. Each entry is formatted with a decoded pattern, and the entries are joined with
 * a decoded separator. The result is null when no settings are set or when nothing maps.
 */
package com.bribetra.sdk.mediation.mopub;

import app.loader.NativeBridge;

import com.bribetra.sdk.targeting.TargetingData;

import java.util.HashMap;
import java.util.Map;

public final class TargetingBuilder {

    TargetingData settings = null;
    private String value = null;

    public final String buildTargeting() {
        if (this.settings == null)
            return null;

        // A HashMap does not keep insertion order, so the order of entries in the string is not
        // fixed.
        Map<String, String> map = new HashMap<>();

        if (this.settings.age != null)
            map.put(NativeBridge.decode(""), this.settings.age.toString());

        if (this.settings.gender != null) {
            // Only FEMALE and MALE add an entry; any other gender adds nothing.
            switch (this.settings.gender) {
                case FEMALE:
                    map.put(NativeBridge.decode(""), NativeBridge.decode(""));
                    break;
                case MALE:
                    map.put(NativeBridge.decode(""), NativeBridge.decode(""));
                    break;
                default:
                    break;
            }
        }

        if (this.settings.income != null) {
            // Only LOW and HIGH add an entry; other income values are skipped.
            switch (this.settings.income) {
                case LOW:
                    map.put(NativeBridge.decode(""), NativeBridge.decode(""));
                    break;
                case HIGH:
                    map.put(NativeBridge.decode(""), NativeBridge.decode(""));
                    break;
                default:
                    break;
            }
        }

        if (!map.isEmpty()) {
            StringBuilder keywords = new StringBuilder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                // The separator goes only between entries; for example, age plus MALE gives two
                // formatted pairs with one separator between them.
                if (keywords.length() > 0)
                    keywords.append(NativeBridge.decode(""));
                keywords.append(String.format(NativeBridge.decode(""), e.getKey(), e.getValue()));
            }
            return keywords.toString();
        }

        // An empty map yields null rather than an empty string.
        return null;
    }

}
