package com.bribetra.sdk.ad.request.interstitial;

final class InterstitialCallbacks$5 extends InterstitialEvent {

    InterstitialCallbacks$5(InterstitialCallbacks callbacks)
    {
        super(InterstitialEvent.SHOWN, null);
    }
}
