/*
 * Callbacks from a loader to the app. The isLazy flag on a fetch is true when AdLoader.startLoad
 * found an ad already available, and false when a load completes in onLoaded.
 */
package com.bribetra.sdk.ad.request;

import com.bribetra.sdk.error.common.AdError;

/**
 * Reçoit les résultats d'un chargeur pour l'application.
 */
public interface AdListener {

    /**
     * Une publicité est prête.
     */
    void notifyFetched(boolean isLazy);

    void onFetchFailed(boolean isLazy, AdError error);

    /**
     * Vrai si quelqu'un écoute.
     */
    boolean isAvailable();

    void onShowFailed(boolean isForegrounded, AdError error);
}
