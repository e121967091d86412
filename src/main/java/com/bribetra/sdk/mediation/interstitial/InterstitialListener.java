/*
 * Display events of a shown interstitial: shown, clicked, failed to show with an AdError, and
 * closed. Every event except onAdShown names the adapter.
 */
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;

/**
 * Reçoit les événements d'un interstitiel.
 */
public interface InterstitialListener {

    void onAdShown();

    void onAdClicked(InterstitialAdapter adapter);

    void onAdShowFailed(InterstitialAdapter adapter, AdError error);

    void onAdapterClosed(MediationAd adapter);
}
