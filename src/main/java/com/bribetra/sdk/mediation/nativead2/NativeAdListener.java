package com.bribetra.sdk.mediation.nativead2;

import com.bribetra.sdk.NativeAd;

/**
 * Reçoit les clics sur les publicités natives d'un réseau ; les noms sont ceux du chargeur qui l'implémente.
 */
public interface NativeAdListener {

    /**
     * La publicité a été cliquée.
     */
    void onAdLoaded(NativeAd ad);
}
