/*
 * Tests the Presage adapters of the PRESAGE provider: the interstitial and opt-in video flows, the
 * minimum gap between shows, error mapping and the integration check. Both adapters keep the time
 * of their last show in a static lastShowTime. A recent value makes the next load fail, so setUp
 * resets both fields to zero by reflection before each test. Events go to one Heard recorder whose
 * text each test compares.
 */
package com.bribetra.sdk.mediation.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;

import io.presage.ads.PresageOptinVideo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PresageTest {

    private final Heard heard = new Heard();
    private final PresageProvider provider = (PresageProvider) MediationNetwork.PRESAGE.provider;
    private Activity activity;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(PresageInterstitialAdapter.class, "lastShowTime", 0L);
        ReflectionHelpers.setStaticField(PresageOptinVideoAdapter.class, "lastShowTime", 0L);
    }

    @Test
    public void interstitialLoadsAndShowsThroughTheNetwork() throws Exception {
        // the network config reads its values under hidden keys: no JSON holds them all
        assertThrows(CauseException.class, () -> provider.configure(activity, new JSONObject().put("", 1)));

        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        // The interstitial's configure accepts an empty JSON object, unlike the video's.
        ad.configure(new JSONObject());
        ad.setMediationListener(heard);
        ad.setInterstitialListener(heard);
        ad.load();
        SdkTestSupport.await(ad::isReady);
        ad.show();
        SdkTestSupport.await(() -> heard.contains("closed"));
        assertEquals("[loaded, shown, closed]", heard.toString());
    }

    @Test
    public void optinVideoLoadsShowsAndRewards() throws Exception {
        RewardedMediationAdapter ad = provider.createRewardedAdapter(activity);
        // a number under the hidden key is a timeout, a refresh interval and the placement id at once
        ad.configure(new JSONObject().put("", 5));
        ad.setMediationListener(heard);
        ad.setRewardedListener(heard);
        ad.load();
        SdkTestSupport.await(ad::isReady);
        ad.show();
        SdkTestSupport.await(() -> heard.contains("closed"));
        // For the opt-in video, reward is heard before closed.
        assertEquals("[loaded, shown, reward, closed]", heard.toString());
    }

    @Test
    public void anAdLoadedWithin51SecondsOfTheLastShowWaitsForTheGap() throws Exception {
        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        ad.configure(new JSONObject());
        ad.setMediationListener(heard);
        // A last show at the current time puts this load inside the gap, so it reports failed
        // NO_FILL right away.
        ReflectionHelpers.setStaticField(PresageInterstitialAdapter.class, "lastShowTime", System.currentTimeMillis());
        ad.load();
        SdkTestSupport.await(() -> heard.contains("failed NO_FILL"));

        // After clearing the time, advancing the main looper by 51 seconds runs what the adapter
        // posted for the end of the gap, and that load succeeds. The failure stays first in the
        // log.
        ReflectionHelpers.setStaticField(PresageInterstitialAdapter.class, "lastShowTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("[failed NO_FILL, loaded]", heard.toString());
    }

    @Test
    public void networkErrorsFailTheLoadOrTheShowAndAVideoNeedsItsPlacement() throws Exception {
        RewardedMediationAdapter ad = provider.createRewardedAdapter(activity);
        // Without its placement value, the video's configure throws FormatException; with the
        // number set, it succeeds.
        assertThrows(FormatException.class, () -> ad.configure(new JSONObject()));
        ad.configure(new JSONObject().put("", 5));
        ad.setMediationListener(heard);
        ad.setRewardedListener(heard);
        // The private network callback is taken before load, so errors can be fired while the load
        // is running.
        PresageOptinVideo.PresageOptinVideoCallback events = ReflectionHelpers.getField(ad, "optinCallback");
        ad.load();
        // The same error code gives failed NETWORK while loading and show failed NETWORK after
        // show(), so the adapter's state decides which failure is reported. Not-available gives
        // failed NO_FILL, and the adapter still becomes ready afterwards.
        events.onAdError(3);
        events.onAdNotAvailable();
        SdkTestSupport.await(ad::isReady);
        ad.show();
        events.onAdError(3);
        assertEquals("[failed NETWORK, failed NO_FILL, loaded, show failed NETWORK]", heard.toString());
    }

    @Test
    public void integrationCheckListsTheMissingComponentsAndPermission() {
        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        ListException missing = assertThrows(ListException.class, ad::checkIntegration);
        SdkTestSupport.grantHiddenPermission();
        ListException componentsOnly = assertThrows(ListException.class, ad::checkIntegration);
        // Granting the permission drops the list from twelve lines to ten. The ten that remain are
        // for the missing components.
        assertEquals(12, missing.lines.size());
        assertEquals(10, componentsOnly.lines.size());
    }
}
