package com.bribetra.sdk.ad.request.interstitial;

final class InterstitialCallbacks$4 extends InterstitialEvent {

    InterstitialCallbacks$4(InterstitialCallbacks callbacks)
    {
        super(InterstitialEvent.SHOWN, null);
    }
}
