/*
 * Native-ad callbacks for the app. To the callbacks inherited from NativeAdListener, such as the
 * click callback, it adds delivery of the fetched list and an error message.
 */
package com.bribetra.sdk;

import com.bribetra.sdk.mediation.nativead2.NativeAdListener;

import java.util.List;

/**
 * Écoute les publicités natives ; implémenté par l'application. Un clic sur une publicité arrive par
 * {@link NativeAdListener#onAdClicked(NativeAd)}.
 */
public interface BribeTraNativeEventListener extends NativeAdListener {

    /**
     * Les publicités demandées sont prêtes, leurs images en cache.
     */
    void onAdsFetched(List<NativeAd> ads);

    void onError(String message);
}
