/*
 * Tests the Tapjoy interstitial and rewarded adapters built by TapjoyAdapter, whose config is made
 * without JSON and given an SDK key. loadAndShow drives one adapter through configure, load and
 * show, idling the main looper after load and after show so queued callbacks reach Heard. The last
 * test calls the placement helper's failure hooks directly and checks the integration report.
 */
package com.bribetra.sdk.mediation.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.tapjoy.TJError;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {

    private Activity activity;
    private TapjoyAdapter provider;
    private final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).create().get();
        this.provider = new TapjoyAdapter();
        this.provider.config = NetworkTestSupport.configWithoutJson(TapjoyConfig.class);
        this.provider.config.sdkKey = "key";
    }

    private void loadAndShow(MediationAdapter ad) throws Exception {
        ad.configure(new JSONObject().put("", "7"));
        // The listener is set before load, so the loaded event is recorded.
        ad.setMediationListener(this.heard);
        ad.load();
        // Idling the main looper runs the posted connection and load callbacks, so isReady can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady());
        ad.show();
        // Runs the callbacks queued by show, after which Heard holds shown and closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsOnceConnectedAndShows() throws Exception {
        InterstitialAdapter ad = this.provider.createInterstitialAdapter(this.activity);
        ad.setInterstitialListener(this.heard);
        loadAndShow(ad);
        assertEquals("[loaded, shown, closed]", this.heard.toString());
    }

    @Test
    public void rewardedVideoRewardsItsCompletion() throws Exception {
        RewardedMediationAdapter ad = this.provider.createRewardedAdapter(this.activity);
        ad.setRewardedListener(this.heard);
        loadAndShow(ad);
        // The rewarded flow adds reward between shown and closed.
        assertEquals("[loaded, shown, reward, closed]", this.heard.toString());
    }

    @Test
    public void failedOrEmptyRequestsAndAMissingIntegrationAreReported() throws Exception {
        // The cast reaches the concrete adapter's placementHelper so its callbacks can be called
        // directly.
        TapjoyInterstitialAdapter ad = (TapjoyInterstitialAdapter) this.provider.createInterstitialAdapter(this.activity);
        ad.setMediationListener(this.heard);
        // A TJError is reported as NETWORK and an unavailable placement as NO_FILL.
        ad.placementHelper.notifyFailed(new TJError());
        ad.placementHelper.notifyUnavailable(Tapjoy.getPlacement("", null));
        assertEquals("[failed NETWORK, failed NO_FILL]", this.heard.toString());

        try {
            // The cast below fails the test if checkIntegration throws anything other than a
            // ListException.
            ad.checkIntegration();
            fail();
        } catch (Exception e) {
            // two permissions and four activities, none declared
            assertEquals(12, ((ListException) e).lines.size());
        }
    }
}
