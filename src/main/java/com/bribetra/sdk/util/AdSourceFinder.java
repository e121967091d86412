/*
 * Filters a response's trackers by TrackerType and keeps the response's order. The single-result
 * lookup is the list search stopped at the first match.
 */
package com.bribetra.sdk.util;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.source.TrackerType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recherche des sources d'une réponse par type.
 */
public final class AdSourceFinder {

    /**
     * @return la première source du type, ou null s'il n'y en a aucune
     */
    public static AdSource find(AdResponse response, TrackerType type) {
        // Reuses the list search with firstOnly set, so the list holds zero or one source and the
        // scan ends at the first match.
        Iterator<AdSource> sources = AdSourceFinder.find(response, type, true).iterator();
        return sources.hasNext() ? sources.next() : null;
    }

    /**
     * @param firstOnly true pour s'arrêter à la première source du type
     * @return les sources du type, dans l'ordre de la réponse
     */
    public static Iterable<AdSource> find(AdResponse response, TrackerType type, boolean firstOnly) {
        List<AdSource> result = new ArrayList<>();
        for (AdSource source : response.getAllTrackers()) {
            // The comparison uses ==, so a null type matches only sources whose tracker type is
            // also null.
            if (source.trackerType == type) {
                result.add(source);
                if (firstOnly) {
                    break;
                }
            }
        }
        return result;
    }
}
