/*
 * Exercises the MoPub adapters of a MoPubMediation made for each test: banners, interstitials,
 * native ads fetched one at a time, rewarded videos routed by ad unit, error mapping, the
 * integration check and keyword targeting. Rewarded videos share the static
 * MoPubRewardedVideoRouter instance, which setUp clears by reflection so each test starts with a
 * new one. The configured helper sets the ad unit and the listener. loadAndShow loads, waits until
 * ready, shows, and waits for closed on the test's own recorder.
 */
package com.bribetra.sdk.mediation.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.mediation.AdError.AdErrorType;
import com.bribetra.sdk.mediation.Heard;
import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.mediation.nativead2.MediationAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedMediationAdapter;
import com.bribetra.sdk.targeting.Dimensions;
import com.bribetra.sdk.targeting.Income;
import com.bribetra.sdk.targeting.TargetingData;
import com.bribetra.sdk.waterfall.BannerFormat;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoPubTest {

    private final Heard heard = new Heard();
    private final MoPubMediation provider = new MoPubMediation();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        // Without this reset, a router left over from an earlier test would still hold that test's
        // adapters.
        ReflectionHelpers.setStaticField(MoPubRewardedVideoRouter.class, "instance", null);
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The ad unit id and the adaptive size share the hidden key. */
    private <T extends MediationAd> T configured(T ad, String adUnit, Heard heard) throws Exception {
        ad.configure(new JSONObject().put("", adUnit));
        ad.setMediationListener(heard);
        return ad;
    }

    /**
     * Fully qualified because MediationAdapter is imported from nativead2 for the native ads.
     */
    private void loadAndShow(com.bribetra.sdk.mediation.MediationAdapter ad) throws Exception {
        ad.load();
        SdkTestSupport.await(ad::isReady);
        ad.show();
        // Waits on this test's heard field, not on the recorder given to configured, so the ad
        // shown must report to that field.
        SdkTestSupport.await(() -> heard.contains("closed"));
    }

    @Test
    public void bannerLoadsAtItsSizeAndReportsClicksAndFailures() throws Exception {
        // For MEDIUM the value "50" is only the ad unit; the banner is laid out at MEDIUM's
        // height.
        BannerAdAdapter banner = configured(provider.createBannerAdapter(activity, BannerFormat.MEDIUM, true), "50", heard);
        banner.setAdapterListener(heard);
        banner.load();
        SdkTestSupport.await(banner::isReady);
        assertEquals(BannerFormat.MEDIUM.getDimensions(activity).height, banner.getView().getLayoutParams().height);
        // Fired through the private banner listener: a click is heard as clicked, and
        // NETWORK_NO_FILL maps to failed NO_FILL.
        MoPubView.BannerAdListener events = ReflectionHelpers.getField(banner, "bannerListener");
        events.onBannerClicked(null);
        events.onBannerFailed(null, MoPubErrorCode.NETWORK_NO_FILL);
        assertEquals("[loaded, clicked, failed NO_FILL]", heard.toString());

        BannerAdAdapter adaptive = configured(provider.createBannerAdapter(activity, BannerFormat.ADAPTIVE, true), "50", heard);
        // For ADAPTIVE the configured value sets the size: "50" gives the width that
        // Dimensions.create returns for 50 by 50 on this activity.
        assertEquals(Dimensions.create(activity, 50, 50).width, adaptive.getDimensions().width);
    }

    @Test
    public void interstitialShowsAndNativeAdsAreFetchedOneByOne() throws Exception {
        InterstitialAdapter interstitial = configured(provider.createInterstitialAdapter(activity), "1", heard);
        interstitial.setInterstitialListener(heard);
        loadAndShow(interstitial);

        MediationAdapter nativeAds = configured(provider.createNativeAdapter(activity), "2", heard);
        // Two ads are asked for. Waiting for four events (three from the interstitial, then
        // loaded) shows that the native load reports loaded only once for both.
        nativeAds.setAdCount(2);
        nativeAds.setClickListener(ad -> heard.add("clicked"));
        nativeAds.load();
        SdkTestSupport.await(() -> heard.size() == 4);
        FrameLayout container = new FrameLayout(activity);
        // A click on the second ad's registered container reaches the click listener, and both
        // fetched ads are kept.
        nativeAds.registerView(nativeAds.getAds().get(1), container);
        container.performClick();
        assertEquals(2, nativeAds.getAds().size());
        assertEquals("[loaded, shown, closed, loaded, clicked]", heard.toString());
    }

    @Test
    public void rewardedVideosHearOnlyTheEventsOfTheirAdUnit() throws Exception {
        Heard other = new Heard();
        RewardedMediationAdapter first = configured(provider.createRewardedAdapter(activity), "1", heard);
        first.setRewardedListener(heard);
        RewardedMediationAdapter second = configured(provider.createRewardedAdapter(activity), "2", other);
        second.setRewardedListener(other);
        // second's load is not awaited. Its loaded arrives while the first ad is loaded and shown.
        second.load();
        loadAndShow(first);
        MoPubRewardedVideoRouter router = MoPubRewardedVideoRouter.getInstance();
        // A completion for units "2" and "3" rewards only the adapter on unit "2". The first
        // adapter, on unit "1", hears nothing from it.
        router.onRewardedVideoCompleted(new HashSet<>(Arrays.asList("2", "3")), null);
        second.destroy();
        // After destroy, a click on unit "2" reaches no one, so other has no clicked entry.
        router.onRewardedVideoClicked("2");
        assertEquals("[loaded, shown, reward, closed]", heard.toString());
        assertEquals("[loaded, reward]", other.toString());
    }

    @Test
    public void errorCodesMapToErrorTypesAndMissingManifestEntriesAreListed() {
        // The mapper is built with null and used only for its code mapping: NO_FILL to NO_FILL,
        // NETWORK_TIMEOUT to NETWORK, and SERVER_ERROR to UNKNOWN.
        MoPubErrorMapper mapper = new MoPubErrorMapper(null);
        assertEquals(AdErrorType.NO_FILL, mapper.toAdError(MoPubErrorCode.NO_FILL).type);
        assertEquals(AdErrorType.NETWORK, mapper.toAdError(MoPubErrorCode.NETWORK_TIMEOUT).type);
        assertEquals(AdErrorType.UNKNOWN, mapper.toAdError(MoPubErrorCode.SERVER_ERROR).type);

        InterstitialAdapter interstitial = provider.createInterstitialAdapter(activity);
        ListException missing = assertThrows(ListException.class, interstitial::checkIntegration);
        // one permission and four activities
        assertEquals(10, missing.lines.size());
    }

    @Test
    public void keywordsAreBuiltOnlyFromKnownTargeting() {
        // With no targeting set, and again with an empty TargetingData, buildTargeting returns
        // null. It returns a string only once a value such as income is known.
        assertNull(provider.targeting.buildTargeting());
        TargetingData data = new TargetingData();
        provider.setTargetingData(data);
        assertNull(provider.targeting.buildTargeting());
        data.setIncome(Income.HIGH);
        // keys, values and format are hidden strings: once something is known the keywords are ""
        assertEquals("", provider.targeting.buildTargeting());
    }
}
