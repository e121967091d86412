/*
 * Checks that the RewardedManager singleton passes network callbacks on to the app's rewarded
 * listener, which SdkTestSupport records into a list. Four callbacks are made in one order, and
 * the test waits for four entries before comparing them.
 */
package com.bribetra.sdk.mediation.rewarded;

import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.TestRewarded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedManagerTest {

    @Test
    public void networkEventsReachTheAppsRewardedListenerInOrder() throws Exception {
        SdkTestSupport.start();
        final List<String> heard = new ArrayList<>();
        SdkTestSupport.recordRewarded(heard);
        RewardedManager manager = RewardedManager.getInstance();
        TestRewarded ad = new TestRewarded();

        // In the order asserted below, hidden comes before completed although onRewardEarned is
        // called before onAdapterClosed.
        manager.onAdShown();
        manager.onRewardEarned();
        manager.onAdapterClosed(ad);
        manager.onAdShowFailed(ad, new AdError(ad, AdError.AdErrorType.NETWORK));
        // Events reach the app's listener asynchronously, so the test waits for all four before
        // comparing.
        SdkTestSupport.await(() -> heard.size() == 4);
        assertEquals("[shown, hidden, completed, error]", heard.toString());
    }
}
