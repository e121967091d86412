/*
 * Covers the Mobvista adapters of a MobvistaNetwork made in each test instance: interstitial,
 * rewarded and native ads, and the integration check. setUp shows that the network config cannot
 * come from JSON, then sets a config made without JSON as the provider's settings before any ad is
 * created. The load helper configures an ad, sets the listener and waits until the ad is ready.
 * All events go to one Heard recorder, compared as text.
 */
package com.bribetra.sdk.mediation.mobvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobvistaTest {

    private final Heard heard = new Heard();
    /**
     * Made here rather than taken from a network constant, so the settings set in setUp belong
     * only to this test's instance.
     */
    private final MobvistaNetwork provider = new MobvistaNetwork();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the network config reads hidden keys, so configure fails: the tests make it without its JSON
        assertThrows(CauseException.class, () -> provider.configure(activity, new JSONObject().put("", 1)));
        // The settings must be in place before any adapter is created from the provider.
        provider.settings = NetworkTestSupport.configWithoutJson(MobvistaConfig.class);
    }

    private <T extends MediationAd> T load(T ad) throws Exception {
        // the unit id and the secret share the hidden key
        ad.configure(new JSONObject().put("", 7));
        ad.setMediationListener(heard);
        ad.load();
        SdkTestSupport.await(ad::isReady);
        // Returned as the type passed in, so callers can chain show() or keep the native adapter.
        return ad;
    }

    @Test
    public void interstitialAndRewardedLoadShowAndReward() throws Exception {
        InterstitialAdapter interstitial = provider.createInterstitialAdapter(activity);
        interstitial.setInterstitialListener(heard);
        load(interstitial).show();
        RewardedMediationAdapter rewarded = provider.createRewardedAdapter(activity);
        rewarded.setRewardedListener(heard);
        load(rewarded).show();
        // Waits for all seven events: three from the interstitial and four from the rewarded
        // video.
        SdkTestSupport.await(() -> heard.size() == 7);
        assertEquals("[loaded, shown, closed, loaded, shown, reward, closed]", heard.toString());
    }

    @Test
    public void nativeAdsAreDeliveredAndTheirClicksReported() throws Exception {
        MediationAdapter adapter = load(provider.createNativeAdapter(activity));
        adapter.setClickListener(ad -> heard.add("clicked"));
        NativeAdWrapper ad = adapter.getAds().get(0);
        FrameLayout container = new FrameLayout(activity);
        // Only the click while the container is registered counts. After unregisterView, the
        // second performClick adds nothing.
        adapter.registerView(ad, container);
        container.performClick();
        adapter.unregisterView(ad);
        container.performClick();
        assertEquals("[loaded, clicked]", heard.toString());
    }

    @Test
    public void rewardedShownWithoutItsListenerAndAMissingIntegration() throws Exception {
        RewardedMediationAdapter rewarded = load(provider.createRewardedAdapter(activity));
        // Showing without a rewarded listener still finishes, which the wait sees as readiness
        // dropping.
        rewarded.show();
        SdkTestSupport.await(() -> !rewarded.isReady());
        ListException missing = assertThrows(ListException.class, rewarded::checkIntegration);
        // one activity and two permissions
        assertEquals(6, missing.lines.size());
    }
}
