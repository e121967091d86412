/*
 * Full-screen mediation adapter that also reports display events to an InterstitialListener.
 */
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.MediationAdapter;

/**
 * Interstitiel d'un réseau.
 */
public interface InterstitialAdapter extends MediationAdapter {

    void setInterstitialListener(InterstitialListener listener);
}
