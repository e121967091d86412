/*
 * Carries one interstitial event kind and an optional message, and invoke maps the kind to the
 * matching method of BribeTraInterstitialEventListener. Every listener passed to invoke must
 * implement that interface, or the cast throws ClassCastException.
 */
package com.bribetra.sdk.ad.request.interstitial;

import com.bribetra.sdk.BribeTraInterstitialEventListener;
import com.bribetra.sdk.util.callback.ListenerCallback;

/**
 * Un événement d'interstitiel transmis à chaque listener.
 */
class InterstitialEvent implements ListenerCallback {

    static final int LOADED = 0;
    static final int SHOWN = 1;
    static final int CLICKED = 2;
    static final int CLOSED = 3;
    static final int ERROR = 4;

    /**
     * kind is one of LOADED to ERROR; message is only read in the ERROR branch.
     */
    private final int kind;
    private final String message;

    InterstitialEvent(int kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void invoke(Object listener) {
        BribeTraInterstitialEventListener target = (BribeTraInterstitialEventListener) listener;
        switch (this.kind) {
            case LOADED:
                target.onAdLoaded();
                break;
            case SHOWN:
                target.onAdShown();
                break;
            case CLICKED:
                target.onAdClicked();
                break;
            case CLOSED:
                target.onAdClosed();
                break;
            // Any kind other than the four above, ERROR included, ends in onError with the stored
            // message, which is null unless one was given.
            default:
                target.onError(this.message);
                break;
        }
    }
}
