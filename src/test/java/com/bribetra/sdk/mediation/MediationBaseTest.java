/*
 * Tests AdHolder, which passes the notify calls it receives to the load listener and to the one
 * show listener it was given, and which allows only one kind of show listener per holder.
 */
package com.bribetra.sdk.mediation;

import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationBaseTest {

    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void holderRelaysTheNetworkEventsToItsListeners() {
        AdHolder holder = new AdHolder(new TestAd());
        // The load listener is set straight into a field, while the rewarded listener goes through
        // a setter.
        holder.loadListener = new MediationListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdLoadFailed(AdError error) { heard.add("failed " + error.type); }
        };
        holder.setRewardedListener(new RewardedMediationListener() {
            // The words added here are what the expected string checks, not the callback names:
            // onAdShown adds "dismissed", and the clicked callback, which never fires in this
            // test, adds "ready".
            public void onAdClicked(RewardedMediationAdapter adapter) { heard.add("ready"); }
            public void onAdShowFailed(RewardedMediationAdapter adapter, AdError error) { heard.add("show failed"); }
            public void onAdapterClosed(MediationAd adapter) { heard.add("closed"); }
            public void onAdShown() { heard.add("dismissed"); }
            public void onRewardEarned() { heard.add("reward"); }
        });

        holder.notifyLoaded();
        holder.notifyLoadFailed(AdError.AdErrorType.NO_FILL);
        holder.notifyShown();
        holder.notifyRewardedFinished();
        holder.notifyHidden();
        // notifyShown reaches onAdShown, notifyRewardedFinished reaches onRewardEarned and
        // notifyHidden reaches onAdapterClosed, in call order, after the two load events.
        assertEquals("[loaded, failed NO_FILL, dismissed, reward, closed]", heard.toString());
    }

    @Test(expected = IllegalStateException.class)
    public void holderTakesOneKindOfListener() {
        AdHolder holder = new AdHolder(new TestAd());
        // Setting a null rewarded listener does not tie the holder to the rewarded kind, since the
        // interstitial listener is still accepted after it.
        holder.setRewardedListener(null);
        holder.setInterstitialListener(new Heard());
        // Once an interstitial listener is set, a rewarded one throws IllegalStateException, which
        // is the test's expected outcome.
        holder.setRewardedListener(new Heard());
    }
}
