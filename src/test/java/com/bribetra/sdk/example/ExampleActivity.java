/*
 * Plays a host app's whole flow inside onCreate. It first installs listeners on the SDK
 * singletons, then calls init, start and preload, then starts, loads and shows an interstitial,
 * loads native ads and shows the first in a FrameLayout, and finally loads and shows an ad unit.
 * The listeners go in before any SDK call, because the calls can report an error straight away and
 * an event raised before its listener is set would go unheard.
 */
package com.bribetra.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bribetra.sdk.BribeTraInterstitialEventListener;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.BribeTraRewardedEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.ad.request.interstitial.InterstitialCallbacks;
import com.bribetra.sdk.ads.AdController;
import com.bribetra.sdk.ads.AdSdk;
import com.bribetra.sdk.ads.InterstitialManager;
import com.bribetra.sdk.ads.NativeAdManager;
import com.bribetra.sdk.ads.instance.AdInstance;
import com.bribetra.sdk.mediation.rewarded.RewardedAdHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What a host app does with the SDK: listen, init and start it, preload a rewarded video, load and show an
 * interstitial, load native ads and show the first, and place an ad unit. Every event it hears is kept in
 * {@link #events}.
 */
public class ExampleActivity extends Activity {

    /**
     * ExampleActivityTest reads this list and waits until it holds at least four entries.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The activity's whole content view; the first fetched native ad is shown inside it.
     */
    private FrameLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.nativeAdContainer = new FrameLayout(this);
        this.setContentView(this.nativeAdContainer);

        // The rewarded handler keeps a single listener in a field, so this assignment replaces any
        // earlier one, while the interstitial callbacks below keep a list that listeners are added
        // to.
        RewardedAdHandler.getInstance().listener = new BribeTraRewardedEventListener() {
            public void onAdFetched() { events.add("rewarded fetched"); }
            public void onAdShown() { events.add("rewarded shown"); }
            public void onAdHidden() { events.add("rewarded hidden"); }
            public void onAdCompleted() { events.add("rewarded completed"); }
            public void onError(String message) { events.add("rewarded error"); }
        };
        InterstitialCallbacks.getInstance().userListeners.add(new BribeTraInterstitialEventListener() {
            public void onAdLoaded() { events.add("interstitial loaded"); }
            public void onAdShown() { events.add("interstitial shown"); }
            public void onAdClicked() { events.add("interstitial clicked"); }
            public void onAdClosed() { events.add("interstitial closed"); }
            public void onError(String message) { events.add("interstitial error"); }
        });
        AdController.getInstance().listener = new AdInstance.AdEventListener() {
            public void onError(String error) { events.add("ad unit error"); }
            public void onAdLoaded() { events.add("ad unit loaded"); }
            public void onAdShown() { events.add("ad unit shown"); }
            public void onAdClicked() { events.add("ad unit clicked"); }
        };

        // The SDK is initialised, then started, then asked to preload, all in one pass with no
        // wait between the calls.
        AdSdk.getInstance().init(this);
        AdSdk.getInstance().start(this);
        AdSdk.getInstance().preload(this);

        InterstitialManager.getInstance().start(this);
        InterstitialManager.getInstance().load(this);
        // Show is called right after load without waiting for onAdLoaded; the interstitial
        // listener hears whichever outcome the SDK reports.
        InterstitialManager.getInstance().show(this);

        NativeAdManager.getInstance().load(this, 1, false, new BribeTraNativeEventListener() {
            public void onAdsFetched(List<NativeAd> ads) {
                events.add("native fetched");
                // Takes the first ad of the fetched list, so it expects the list to hold at least
                // one ad.
                NativeAdManager.getInstance().showAd(ExampleActivity.this.nativeAdContainer, ads.get(0));
            }
            public void onError(String message) { events.add("native error"); }
            public void onAdClicked(NativeAd ad) { events.add("native clicked"); }
        });

        // the ad unit's id and name are matched against hidden names, which are ""
        AdController.getInstance().load(this, "", "");
        AdController.getInstance().show(this, "", "", 0, 0);
    }
}
