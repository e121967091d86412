/*
 * Checks the AdBuddiz adapters of the ADBUDDIZ provider: the interstitial and rewarded video
 * flows, how the network's delegate errors become load or show failures, and the integration
 * check. One Heard recorder is every listener, and each test compares its text. The error test
 * skips real loading and calls the adapters' private delegates, taken by reflection, one after
 * another, so the expected list follows the order of those calls.
 */
package com.bribetra.sdk.mediation.adbuddiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdBuddizTest {

    private final Heard heard = new Heard();
    private final AdBuddizNetwork provider = (AdBuddizNetwork) MediationNetwork.ADBUDDIZ.provider;
    private Activity activity;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadsAndShowsThroughTheNetwork() throws Exception {
        // the network config reads its values under hidden keys: no JSON holds them all
        assertThrows(CauseException.class, () -> provider.configure(activity, new JSONObject().put("", 1)));
        // A configure that throws leaves the provider marked as not configured, yet the ads below
        // still load and show.
        assertFalse(provider.isConfigured());

        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        // The interstitial's own configure accepts an empty JSON object.
        ad.configure(new JSONObject());
        ad.setMediationListener(heard);
        ad.setInterstitialListener(heard);
        ad.load();
        // Waits on isReady and then on closed, because showing also completes asynchronously.
        SdkTestSupport.await(ad::isReady);
        ad.show();
        SdkTestSupport.await(() -> heard.contains("closed"));
        assertEquals("[loaded, shown, closed]", heard.toString());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        RewardedMediationAdapter ad = provider.createRewardedAdapter(activity);
        ad.configure(new JSONObject());
        ad.setMediationListener(heard);
        ad.setRewardedListener(heard);
        ad.load();
        SdkTestSupport.await(() -> heard.contains("loaded"));
        ad.show();
        SdkTestSupport.await(() -> heard.contains("reward"));
        // Here reward arrives after closed, which is why the wait is on reward and the log ends
        // with it.
        assertEquals("[loaded, shown, closed, reward]", heard.toString());
    }

    @Test
    public void networkErrorsAreMappedAndAVideoFailsItsLoadUntilFetched() throws Exception {
        InterstitialAdapter interstitial = provider.createInterstitialAdapter(activity);
        interstitial.setInterstitialListener(heard);
        AdBuddizDelegate delegate = ReflectionHelpers.getField(interstitial, "delegate");
        // Show errors map to types: a missing publisher key to INTEGRATION, no network to NETWORK,
        // no more ads to NO_FILL. didClick is heard as clicked.
        delegate.didFailToShowAd(AdBuddizError.MISSING_PUBLISHER_KEY);
        delegate.didFailToShowAd(AdBuddizError.NO_NETWORK_AVAILABLE);
        delegate.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_ADS);
        delegate.didClick();

        RewardedMediationAdapter video = provider.createRewardedAdapter(activity);
        video.setMediationListener(heard);
        video.setRewardedListener(heard);
        AdBuddizRewardedVideoDelegate videoDelegate = ReflectionHelpers.getField(video, "delegate");
        // Before any fetch, NETWORK_TOO_SLOW is a load failure of type NETWORK. didFetch then
        // reports loaded, and after it UNSUPPORTED_DEVICE counts as a show failure of type
        // UNKNOWN.
        videoDelegate.didFail(AdBuddizRewardedVideoError.NETWORK_TOO_SLOW);
        videoDelegate.didFetch();
        videoDelegate.didFail(AdBuddizRewardedVideoError.UNSUPPORTED_DEVICE);
        // a new load that fails is a load failure again
        video.load();
        // Because load() was called again, this error is reported as a load failure of type
        // NO_FILL.
        videoDelegate.didFail(AdBuddizRewardedVideoError.NO_MORE_AVAILABLE_ADS);
        assertEquals("[show failed INTEGRATION, show failed NETWORK, show failed NO_FILL, clicked, "
                + "failed NETWORK, loaded, show failed UNKNOWN, failed NO_FILL]", heard.toString());
    }

    @Test
    public void integrationCheckListsTheMissingActivityAndPermission() {
        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        ListException missing = assertThrows(ListException.class, ad::checkIntegration);
        SdkTestSupport.grantHiddenPermission();
        ListException activityOnly = assertThrows(ListException.class, ad::checkIntegration);
        // Granting the permission removes two lines, from four to two. The two that remain are for
        // the missing activity.
        assertEquals(4, missing.lines.size());
        assertEquals(2, activityOnly.lines.size());
    }
}
