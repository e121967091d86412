package com.bribetra.sdk.ad.request.interstitial;

final class InterstitialCallbacks$7 extends InterstitialEvent {

    InterstitialCallbacks$7(InterstitialCallbacks callbacks)
    {
        super(InterstitialEvent.CLICKED, null);
    }
}
