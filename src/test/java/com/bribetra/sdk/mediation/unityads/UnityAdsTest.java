/*
 * Tests the Unity Ads interstitial and rewarded adapters made by one UnityAdsProvider, which sends
 * both adapters' events through a single listener. setUp gives each adapter its own configure
 * value and its own Heard, registered as both mediation and format listener. The tests load and
 * show both, then send events for one placement through provider.listener to check that a click
 * goes only to that placement's adapter while an error reaches both. They also check show without
 * an activity and the integration report.
 */
package com.bribetra.sdk.mediation.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.error.TextException;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {

    private Activity activity;
    private UnityAdsProvider provider;
    private final Heard interstitialHeard = new Heard();
    private final Heard rewardedHeard = new Heard();
    private InterstitialAdapter interstitial;
    private RewardedMediationAdapter rewarded;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).create().get();
        this.provider = new UnityAdsProvider();
        this.provider.config = NetworkTestSupport.configWithoutJson(UnityAdsConfig.class);
        // gameId is set by hand because the config was made without JSON.
        this.provider.config.gameId = "game";

        this.interstitial = this.provider.createInterstitialAdapter(this.activity);
        // The two adapters are configured with different values, which the shared listener uses to
        // tell their events apart.
        this.interstitial.configure(new JSONObject().put("", "7"));
        this.interstitial.setMediationListener(this.interstitialHeard);
        this.interstitial.setInterstitialListener(this.interstitialHeard);
        this.rewarded = this.provider.createRewardedAdapter(this.activity);
        this.rewarded.configure(new JSONObject().put("", "8"));
        this.rewarded.setMediationListener(this.rewardedHeard);
        this.rewarded.setRewardedListener(this.rewardedHeard);
    }

    @Test
    public void interstitialAndRewardedLoadAndShowThroughTheOneListener() throws Exception {
        this.interstitial.load();
        this.rewarded.load();
        // Idling the main looper after both loads delivers their loaded events before either show.
        shadowOf(Looper.getMainLooper()).idle();
        this.interstitial.show();
        this.rewarded.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", this.interstitialHeard.toString());
        assertEquals("[loaded, shown, reward, closed]", this.rewardedHeard.toString());
    }

    @Test
    public void eventsGoToTheirPlacementAndErrorsToAll() throws Exception {
        this.interstitial.load();
        this.rewarded.load();
        // A click for "8" goes only to the rewarded adapter, configured with "8"; the error for
        // the same value still reaches both as show failed INTEGRATION.
        this.provider.listener.onUnityAdsClick("8");
        this.provider.listener.onUnityAdsError(UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR, "8");
        assertEquals("[show failed INTEGRATION]", this.interstitialHeard.toString());
        assertEquals("[clicked, show failed INTEGRATION]", this.rewardedHeard.toString());

        // With no activity set, show must throw TextException.
        this.rewarded.setActivity(null);
        try {
            this.rewarded.show();
            fail();
        } catch (TextException expected) {
        }
        try {
            // The cast below fails the test if checkIntegration throws anything other than a
            // ListException.
            this.interstitial.checkIntegration();
            fail();
        } catch (Exception e) {
            // two permissions and two activities, none declared
            assertEquals(8, ((ListException) e).lines.size());
        }
    }
}
