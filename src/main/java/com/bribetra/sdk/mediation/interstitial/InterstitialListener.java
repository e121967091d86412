package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.MediationAd;

/**
 * Reçoit les événements d'un interstitiel.
 */
public interface InterstitialListener {

    void notifyNoAd();

    void onAdapterLoaded(InterstitialAdapter adapter);

    void onAdapterLoadFailed(InterstitialAdapter adapter, AdError error);

    void onAdapterClosed(MediationAd adapter);
}
