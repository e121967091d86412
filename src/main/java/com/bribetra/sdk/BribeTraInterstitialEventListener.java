/*
 * Callbacks an app implements to follow an interstitial through load, show, click and close, or an
 * error message.
 */
package com.bribetra.sdk;

/**
 * Écoute les interstitiels ; implémenté par l'application.
 */
public interface BribeTraInterstitialEventListener {

    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onError(String message);
}
