/*
 * Checks how RewardedVideoAdDispatcher, itself a RewardedVideoAdListener, routes callbacks to the
 * listeners registered on it: load results go only to the listener registered last, while other
 * events reach every registered listener. Each listener built by listener() tags what it hears
 * with its name in the shared heard list.
 */
package com.bribetra.sdk.mediation.rewarded2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdDispatcherTest {

    private final List<String> heard = new ArrayList<>();

    private RewardedVideoAdListener listener(final String name) {
        return new RewardedVideoAdListener() {
            public void onRewarded(RewardItem item) { heard.add(name + " rewarded"); }
            public void onRewardedVideoAdClosed() { heard.add(name + " closed"); }
            public void onRewardedVideoAdFailedToLoad(int errorCode) { heard.add(name + " failed"); }
            // Callbacks left empty are not part of what this test checks.
            public void onRewardedVideoAdLeftApplication() { }
            public void onRewardedVideoAdLoaded() { heard.add(name + " loaded"); }
            public void onRewardedVideoAdOpened() { }
            public void onRewardedVideoStarted() { }
        };
    }

    @Test
    public void loadResultsGoToTheLastListenerAndTheOtherEventsToAll() {
        RewardedVideoAdDispatcher dispatcher = new RewardedVideoAdDispatcher();
        RewardedVideoAdListener second = this.listener("second");
        dispatcher.registerListener(this.listener("first"));
        dispatcher.registerListener(second);

        // The load goes only to second, the last registered; the close reaches both.
        dispatcher.onRewardedVideoAdLoaded();
        dispatcher.onRewardedVideoAdClosed();
        // Once second is unregistered, the failure reaches nobody: first, though still registered,
        // does not take over load results, so heard stays at three entries.
        dispatcher.unregisterListener(second);
        dispatcher.onRewardedVideoAdFailedToLoad(3);
        assertEquals(3, this.heard.size());
        // containsAll is used because the test does not fix the order in which the close reaches
        // the two listeners.
        assertTrue(this.heard.containsAll(Arrays.asList("second loaded", "first closed", "second closed")));
    }
}
