/*
 * Checks InterstitialManager from start to show. It first runs on the refused device, then with
 * two shadows that make the version check read the real API level and the connection check use the
 * real connectivity service. With those shadows, a show during the startup period keeps a pending
 * currentInterstitial that is shown once the loader reports a loaded waterfall. A show under a
 * fresh config reports an error instead. The tests reach the private fields currentInterstitial
 * and loader by reflection to observe and drive that state.
 */
package com.bribetra.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.ad.request.interstitial.InterstitialLoader;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.loading.Loader;
import com.bribetra.sdk.loading.PacedLoadManager;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.TestInterstitial;
import com.bribetra.sdk.util.device.NetworkUtil;
import com.bribetra.sdk.util.device.VersionChecker;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.start();
        SdkTestSupport.grantHiddenPermission();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.recordInterstitial(heard);
    }

    @Test
    public void lifecycleEndsInTheVersionErrorWhichTheListenerHearsOnShow() throws Exception {
        InterstitialManager manager = InterstitialManager.getInstance();
        manager.start(this.activity);
        // The refused load answers false. The later show then reports an error, and that error is
        // the only event the listener hears.
        assertFalse(manager.load(this.activity));
        manager.show(this.activity);
        SdkTestSupport.await(() -> heard.contains("error"));
        assertEquals(1, heard.size());

        assertNull(manager.getAdId());
        // getRequestId answers the default locale's country, and getAdId is null before any ad.
        assertEquals(Locale.getDefault().getCountry(), manager.getRequestId());
    }

    /** A device whose release is not the hidden old one: the version check reads its API level. */
    @Implements(VersionChecker.class)
    public static class ShadowVersionChecker {
        @Implementation
        protected static int getSdkVersion() {
            // Robolectric sets SDK_INT from the API level the test runs under.
            return Build.VERSION.SDK_INT;
        }
    }

    /** The connection check asks for the connectivity service under its hidden name (""): here under its own. */
    @Implements(NetworkUtil.class)
    public static class ShadowNetworkUtil {
        @Implementation
        protected static NetworkInfo getConnectedNetworkInfo(Context context) {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the device utility package, which the two
     * shadows need in order to replace its static methods.
     */
    @Test
    @Config(instrumentedPackages = "com.bribetra.sdk.util.device", shadows = {ShadowVersionChecker.class, ShadowNetworkUtil.class})
    public void aShowRightAfterStartWaitsForTheAdAndShowsItOnceLoaded() throws Exception {
        // the ad server takes the waterfall request and does not answer during the test
        MockWebServer server = new MockWebServer();
        server.start();
        SdkTestSupport.setServer(server.url("/").toString());
        InterstitialManager manager = InterstitialManager.getInstance();
        manager.start(this.activity);
        SdkConfig config = new SdkConfig();
        // The config goes in after start but before show, so the show falls within the 10000
        // startup duration and is kept pending rather than failing.
        config.startupDuration = 10000;
        SdkTestSupport.useConfig(config);
        manager.show(this.activity);
        assertNotNull(ReflectionHelpers.getField(manager, "currentInterstitial"));
        // A recorded request proves that the pending show started a waterfall load.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));

        // the waterfall's ad loads: what the mediator tells the loader then
        TestInterstitial ad = new TestInterstitial();
        // The house provider and the ready flag make the test ad one the loader can show.
        ad.provider = MediationNetwork.HOUSE.provider;
        ad.ready = true;
        Waterfall waterfall = new Waterfall();
        waterfall.format = AdFormat.INTERSTITIAL;
        WaterfallEntry entry = new WaterfallEntry();
        entry.networkName = "network";
        entry.ad = ad;
        waterfall.entries.add(entry);
        waterfall.mediation = new PacedLoadManager(waterfall, new Loader(), null, SharedLimiter.getInstance(), 1, 2, 1000);
        InterstitialLoader loader = ReflectionHelpers.getField(manager, "loader");
        // Marking the load as in progress with this waterfall first makes the following onLoaded a
        // report for the current load.
        loader.setLoading(true, waterfall);
        loader.onLoaded(waterfall);
        SdkTestSupport.await(() -> ad.shown == 1);

        // the network tells the loader its interstitial is shown, then closed
        ad.interstitialListener.onAdShown();
        ad.interstitialListener.onAdapterClosed(ad);
        // Three words arrive in order: loaded, then the network's shown and closed. After the
        // close the manager drops currentInterstitial, so a later show starts from scratch.
        SdkTestSupport.await(() -> heard.size() == 3);
        assertEquals("[loaded, shown, closed]", heard.toString());
        assertNull(ReflectionHelpers.getField(manager, "currentInterstitial"));
        server.shutdown();
    }

    @Test
    @Config(instrumentedPackages = "com.bribetra.sdk.util.device", shadows = {ShadowVersionChecker.class, ShadowNetworkUtil.class})
    public void aShowAfterTheStartupPeriodReportsThatNoAdIsReady() throws Exception {
        InterstitialManager manager = InterstitialManager.getInstance();
        manager.start(this.activity);
        // A fresh SdkConfig, with no startupDuration set by the test, puts the show outside the
        // startup period. The show reports an error at once and keeps no pending interstitial.
        SdkTestSupport.useConfig(new SdkConfig());
        manager.show(this.activity);
        SdkTestSupport.await(() -> heard.contains("error"));
        assertNull(ReflectionHelpers.getField(manager, "currentInterstitial"));
    }
}
