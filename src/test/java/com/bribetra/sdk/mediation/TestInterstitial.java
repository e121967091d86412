/*
 * Stands in for a network interstitial in tests. It keeps the listener it is given in a public
 * field, so a test can fire callbacks through it, and it counts show() calls without drawing
 * anything.
 */
package com.bribetra.sdk.mediation;

import android.app.Activity;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;

/**
 * A network interstitial for the tests.
 */
public class TestInterstitial extends TestAd implements InterstitialAdapter {

    public InterstitialListener interstitialListener;
    /**
     * Starts at zero and goes up by one on each show(), so a test can check how many times a show
     * was asked for.
     */
    public int shown = 0;

    public void setActivity(Activity activity) { }
    public void show() { this.shown++; }
    public void checkIntegration() { }
    public void setInterstitialListener(InterstitialListener listener) { this.interstitialListener = listener; }
}
