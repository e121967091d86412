/*
 * Load outcome: either success, or failure carrying an AdError.
 */
package com.bribetra.sdk.mediation;

/**
 * Reçoit le résultat du chargement d'une MediationAd.
 */
public interface MediationListener {

    void onAdLoaded();

    void onAdLoadFailed(AdError error);
}
