/*
 * Single callback naming the ad that was closed after being shown.
 */
package com.bribetra.sdk.mediation;

/**
 * Prévenu de la fermeture d'une publicité affichée.
 */
public interface MediationCallback {

    void onAdapterClosed(MediationAd adapter);
}
