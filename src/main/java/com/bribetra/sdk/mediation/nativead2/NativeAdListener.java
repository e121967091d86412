package com.bribetra.sdk.mediation.nativead2;

import com.bribetra.sdk.NativeAd;

/**
 * Reçoit les clics sur les publicités natives d'un réseau.
 */
public interface NativeAdListener {

    /**
     * La publicité a été cliquée.
     */
    void onAdClicked(NativeAd ad);
}
