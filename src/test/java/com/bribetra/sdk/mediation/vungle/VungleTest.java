/*
 * Checks how the Vungle adapter drives interstitial and rewarded ads through one shared
 * VungleAdManager. setUp clears the VunglePub singleton and builds a fresh manager around it. Ads
 * are configured through prepare and then loaded, and nothing is reported until the main looper
 * runs the SDK's init callback. Each Heard records the callbacks it receives in order, and the
 * tests compare that record as a string. One test swaps in a VunglePub whose first init fails, to
 * show that a later load starts init again.
 */
package com.bribetra.sdk.mediation.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {

    /**
     * Activity that the ads and the manager are built with; a new one is made for each test.
     */
    private Activity activity;
    private VungleAdapter provider;
    /**
     * Each Heard collects one ad's events, so the interstitial and the rewarded traces are
     * asserted separately.
     */
    private final Heard interstitialHeard = new Heard();
    private final Heard rewardedHeard = new Heard();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        // Clearing the static instance makes VunglePub.getInstance build a fresh object, so no
        // init state carries over from an earlier test.
        ReflectionHelpers.setStaticField(VunglePub.class, "instance", null);
        this.activity = Robolectric.buildActivity(Activity.class).create().get();
        this.provider = new VungleAdapter();
        // what configure builds from the server's config
        this.provider.config = NetworkTestSupport.configWithoutJson(VungleConfig.class);
        this.provider.config.orientation = VungleConfig.AdOrientation.ANY;
        // The adapters created below get their ads from this manager, so it is set before any
        // create call.
        this.provider.adManager = new VungleAdManager(this.activity, VunglePub.getInstance(), this.provider.config);
    }

    /**
     * Configures an adapter with the placement id in the JSON form that configure reads, then
     * attaches the recorder; the caller still adds the format listener.
     */
    private <T extends MediationAdapter> T prepare(T ad, String placement, Heard heard) throws Exception {
        ad.configure(new JSONObject().put("", placement));
        ad.setMediationListener(heard);
        return ad;
    }

    /**
     * Both loads are issued before the looper runs, so both wait on the same init; one idle then
     * delivers both "loaded" events. Only the rewarded trace ends with "reward".
     */
    @Test
    public void interstitialAndRewardedLoadOnceVungleIsReadyAndShow() throws Exception {
        InterstitialAdapter interstitial = prepare(this.provider.createInterstitialAdapter(this.activity), "7", this.interstitialHeard);
        interstitial.setInterstitialListener(this.interstitialHeard);
        RewardedMediationAdapter rewarded = prepare(this.provider.createRewardedAdapter(this.activity), "8", this.rewardedHeard);
        rewarded.setRewardedListener(this.rewardedHeard);
        interstitial.load();
        rewarded.load();
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        rewarded.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", this.interstitialHeard.toString());
        assertEquals("[loaded, shown, closed, reward]", this.rewardedHeard.toString());
    }

    /**
     * Destroying the ad before the looper runs means the init completion finds no live ad, so the
     * recorder stays empty.
     */
    @Test
    public void rewardedAdDestroyedBeforeVungleIsReadyHearsNothing() throws Exception {
        RewardedMediationAdapter rewarded = prepare(this.provider.createRewardedAdapter(this.activity), "7", this.rewardedHeard);
        rewarded.load();
        rewarded.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", this.rewardedHeard.toString());
    }

    /**
     * The first load's init fails synchronously, yet the trace holds no failure. The second load
     * calls init again, which now succeeds, and exactly one "loaded" is heard.
     */
    @Test
    public void aLoadAfterAFailedInitTriesTheInitAgain() throws Exception {
        VunglePub failingOnce = new VunglePub() {
            private boolean failed;

            @Override
            public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
                if (this.failed) {
                    super.init(context, appId, placementIds, listener);
                } else {
                    this.failed = true;
                    listener.onFailure(new Exception());
                }
            }
        };
        // The static instance is replaced too, so any code that calls VunglePub.getInstance gets
        // the failing object as well.
        ReflectionHelpers.setStaticField(VunglePub.class, "instance", failingOnce);
        this.provider.adManager = new VungleAdManager(this.activity, failingOnce, this.provider.config);
        RewardedMediationAdapter rewarded = prepare(this.provider.createRewardedAdapter(this.activity), "7", this.rewardedHeard);
        rewarded.load();
        rewarded.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", this.rewardedHeard.toString());
    }

    /**
     * Feeds callbacks straight to a VungleAdListener bound to placement "7". The update for "8" is
     * ignored, unavailability becomes NO_FILL, and an unplayable ad becomes "show failed UNKNOWN".
     * An ad end with false, then true, yields "clicked" before "closed" and no reward.
     */
    @Test
    public void eventsOfThePlacementAreMappedAndAMissingIntegrationReported() throws Exception {
        VungleAdListener listener = new VungleAdListener(prepare(this.provider.createRewardedAdapter(this.activity), "7", this.rewardedHeard));
        listener.placement = "7";
        listener.loadListener = this.rewardedHeard;
        listener.setRewardedListener(this.rewardedHeard);
        listener.onAdAvailabilityUpdate("8", true);
        listener.onAdAvailabilityUpdate("7", false);
        listener.onUnableToPlayAd("7", "reason");
        listener.onAdEnd("7", false, true);
        assertEquals("[failed NO_FILL, show failed UNKNOWN, clicked, closed]", this.rewardedHeard.toString());

        // checkIntegration must throw a ListException, because the Robolectric manifest declares
        // none of the required entries.
        try {
            ((MediationAdapter) listener.ad).checkIntegration();
            fail();
        } catch (Exception e) {
            // two permissions and two activities, none declared
            assertEquals(8, ((ListException) e).lines.size());
        }
    }
}
