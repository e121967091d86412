/*
 * Contract for fetching a placement's Waterfall. The caller sets a listener and an AdRequest, then
 * calls load, and the result arrives through onWaterfall or onError. hasError, getLastError and
 * isLoading expose the fetch state in between.
 */
package com.bribetra.sdk.ad.request;

import com.bribetra.sdk.error.common.AdError;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.waterfall.Waterfall;

/**
 * Récupère le Waterfall et la configuration d'un placement auprès du serveur.
 */
public interface WaterfallFetcher {

    /**
     * Reçoit le résultat de la récupération.
     */
    interface Listener {

        void onWaterfall(Waterfall waterfall);

        void onError(Boolean forced, AdError error);
    }

    void reset();

    void setListener(Listener listener);

    void setAdSpec(AdRequest adRequest);

    /**
     * @return vrai si une nouvelle requête a été lancée
     */
    boolean load(boolean forced, String token);

    boolean hasError();

    AdError getLastError();

    boolean isLoading();
}
