package com.bribetra.sdk.mediation.rewarded;

import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.BribeTraRewardedEventListener;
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
        RewardedAdHandler.getInstance().listener = new BribeTraRewardedEventListener() {
            public void onAdFetched() { heard.add("fetched"); }
            public void onAdShown() { heard.add("shown"); }
            public void onAdHidden() { heard.add("hidden"); }
            public void onAdCompleted() { heard.add("completed"); }
            public void onError(String message) { heard.add("error"); }
        };
        RewardedManager manager = RewardedManager.getInstance();
        TestRewarded ad = new TestRewarded();

        manager.onAdDismissed();
        manager.onRewardEarned();
        manager.onAdapterClosed(ad);
        manager.onMediationFailed(ad, new AdError(ad, AdError.AdErrorType.NETWORK));
        SdkTestSupport.await(() -> heard.size() == 4);
        assertEquals("[shown, hidden, completed, error]", heard.toString());
    }
}
