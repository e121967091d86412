package com.bribetra.sdk.ad.request.interstitial;

final class InterstitialCallbacks$6 extends InterstitialEvent {

    InterstitialCallbacks$6(InterstitialCallbacks callbacks)
    {
        super(InterstitialEvent.CLICKED, null);
    }
}
