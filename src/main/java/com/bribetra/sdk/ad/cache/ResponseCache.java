/*
 * Keyed store of Waterfall objects, one per AdRequest. Loaders read it to reuse a waterfall and
 * write to it to replace or drop one.
 */
package com.bribetra.sdk.ad.cache;

import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.Waterfall;

/**
 * Dernier Waterfall reçu, par spécification de publicité.
 */
public interface ResponseCache {

    Waterfall read(AdRequest adRequest);

    /**
     * @param waterfall le Waterfall à garder, ou null pour l'oublier
     */
    void write(AdRequest adRequest, Waterfall waterfall);
}
