// Stand-in for the outside SDK's interstitial of com.mopub.mobileads, named after its banner view (the project's
// code shows no more of it): a load succeeds, a show is seen and dismissed; callbacks come on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored, unlike MoPub, which sends keywords with its request.
     */
    public void setKeywords(String keywords) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.ready = true;
            this.listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Returns nothing and plays even when nothing is loaded; MoPub's show returns false then.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.ready = false;
            this.listener.onInterstitialShown(this);
            this.listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
    }
}
