/*
 * Drives the AerServ adapters of the AERSERV provider through interstitial, rewarded and adaptive
 * banner flows, load failure mapping and the integration check. Neither the network config nor the
 * ad config can be read from JSON. So setUp marks the provider as initialized, and each test puts
 * an ad config made without JSON into the adapter by reflection before loading. Events are fired
 * through the adapters' private AerServ listeners and recorded by one Heard, whose text each test
 * compares.
 */
package com.bribetra.sdk.mediation.aerserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.CauseException;
import com.bribetra.sdk.error.FormatException;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.NetworkTestSupport;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.Dimensions;
import com.bribetra.sdk.waterfall.BannerFormat;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AerServTest {

    private final Heard heard = new Heard();
    private final AerServProvider provider = (AerServProvider) MediationNetwork.AERSERV.provider;
    private Activity activity;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the network config reads its values under hidden keys, so configure fails and never starts the
        // network SDK: the tests set the flag initialize(activity) sets once it is configured
        this.provider.initialized = true;
    }

    @Test
    public void interstitialLoadsAndShowsThroughTheNetwork() throws Exception {
        assertThrows(CauseException.class, () -> provider.configure(activity, new JSONObject().put("", 1)));
        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        // the placement id and the options share the hidden key: the settings cannot be read either
        assertThrows(FormatException.class, () -> ad.configure(new JSONObject().put("", "placement")));
        // Put into the private config field in place of configure, which throws for any JSON.
        ReflectionHelpers.setField(ad, "config", NetworkTestSupport.configWithoutJson(AerServAdConfig.class));
        ad.setMediationListener(heard);
        ad.setInterstitialListener(heard);
        ad.load();
        SdkTestSupport.await(ad::isReady);
        ad.show();
        // show() completes asynchronously, so the test waits for closed before reading the log.
        SdkTestSupport.await(() -> heard.contains("closed"));
        assertEquals("[loaded, shown, closed]", heard.toString());
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        RewardedMediationAdapter ad = provider.createRewardedAdapter(activity);
        // The rewarded adapter is never configured; the injected config is all that load needs
        // here.
        ReflectionHelpers.setField(ad, "config", NetworkTestSupport.configWithoutJson(AerServAdConfig.class));
        ad.setMediationListener(heard);
        ad.setRewardedListener(heard);
        ad.load();
        SdkTestSupport.await(ad::isReady);
        ad.show();
        SdkTestSupport.await(() -> heard.contains("closed"));
        // Unlike AdBuddiz, reward is heard before closed.
        assertEquals("[loaded, shown, reward, closed]", heard.toString());
    }

    @Test
    public void adaptiveBannerTakesTheStandardSizeAndReportsClicks() throws Exception {
        // The ADAPTIVE format has no size of its own here. The loaded banner takes SMALL's height
        // for this activity, and its view is laid out at that same height.
        BannerAdAdapter banner = provider.createBannerAdapter(activity, BannerFormat.ADAPTIVE, false);
        ReflectionHelpers.setField(banner, "adConfig", NetworkTestSupport.configWithoutJson(AerServAdConfig.class));
        banner.setMediationListener(heard);
        banner.setAdapterListener(heard);
        banner.load();
        SdkTestSupport.await(banner::isReady);
        Dimensions size = banner.getDimensions();
        assertEquals(BannerFormat.SMALL.getDimensions(activity).height, size.height);
        assertEquals(size.height, banner.getView().getLayoutParams().height);

        AerServEventListener events = ReflectionHelpers.getField(banner, "aerServEventListener");
        // An AD_CLICKED event with an empty argument list is heard as clicked.
        events.onAerServEvent(AerServEvent.AD_CLICKED, Collections.emptyList());
        assertEquals("[loaded, clicked]", heard.toString());
    }

    @Test
    public void loadFailuresAreReportedWithTheirType() throws Exception {
        RewardedMediationAdapter ad = provider.createRewardedAdapter(activity);
        ad.setMediationListener(heard);
        // Clearing initialized before load makes the load fail at once with INTEGRATION. Events
        // fired afterwards still reach the listener.
        provider.initialized = false;
        ad.load();

        AerServEventListener events = ReflectionHelpers.getField(ad, "eventListener");
        // The type depends on the message carried with AD_FAILED: the first message maps to
        // NO_FILL and "timeout" to UNKNOWN.
        events.onAerServEvent(AerServEvent.AD_FAILED, Collections.singletonList(""));
        events.onAerServEvent(AerServEvent.AD_FAILED, Collections.singletonList("timeout"));
        assertEquals("[failed INTEGRATION, failed NO_FILL, failed UNKNOWN]", heard.toString());
    }

    @Test
    public void integrationCheckListsTheMissingActivitiesAndPermission() {
        InterstitialAdapter ad = provider.createInterstitialAdapter(activity);
        ListException missing = assertThrows(ListException.class, ad::checkIntegration);
        SdkTestSupport.grantHiddenPermission();
        ListException activitiesOnly = assertThrows(ListException.class, ad::checkIntegration);
        // Granting the permission drops the list from ten lines to eight. The eight that remain
        // are for the missing activities.
        assertEquals(10, missing.lines.size());
        assertEquals(8, activitiesOnly.lines.size());
    }
}
