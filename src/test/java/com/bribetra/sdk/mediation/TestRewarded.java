/*
 * Stands in for a network rewarded video in tests. It only keeps the rewarded listener in a public
 * field, so a test can fire reward and close callbacks directly; all its other calls do nothing.
 */
package com.bribetra.sdk.mediation;

import android.app.Activity;

import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;

/**
 * A network rewarded video for the tests.
 */
public class TestRewarded extends TestAd implements RewardedMediationAdapter {

    public RewardedMediationListener rewardedListener;

    public void setActivity(Activity activity) { }
    public void show() { }
    public void checkIntegration() { }
    public void setRewardedListener(RewardedMediationListener listener) { this.rewardedListener = listener; }
}
