/*
 * One object implements the loader listener interfaces of all ad kinds, so any adapter can be
 * handed the same recorder. Every callback appends a short word, failures add the error's type,
 * and a test compares the whole ordered list at once.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.banner.AdapterListener;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialListener;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;

import java.util.ArrayList;

/**
 * Stands for the loader's listeners in the network tests: writes down each event, by the slot it fills.
 */
public class Heard extends ArrayList<String>
        implements MediationListener, InterstitialListener, RewardedMediationListener, AdapterListener {

    public void onAdLoaded() { add("loaded"); }
    /**
     * Adds the error type to the word, for example "failed NO_FILL".
     */
    public void onAdLoadFailed(AdError error) { add("failed " + error.type); }
    public void onAdShown() { add("shown"); }
    /**
     * All three onAdClicked overloads add the same word, so the list does not tell which kind of
     * adapter was clicked.
     */
    public void onAdClicked(InterstitialAdapter adapter) { add("clicked"); }
    public void onAdShowFailed(InterstitialAdapter adapter, AdError error) { add("show failed " + error.type); }
    public void onAdapterClosed(MediationAd adapter) { add("closed"); }
    public void onAdClicked(RewardedMediationAdapter adapter) { add("clicked"); }
    public void onAdShowFailed(RewardedMediationAdapter adapter, AdError error) { add("show failed " + error.type); }
    public void onRewardEarned() { add("reward"); }
    /**
     * The cacheable flag is not recorded.
     */
    public void onAdClicked(BannerAdAdapter adapter, boolean cacheable) { add("clicked"); }
}
