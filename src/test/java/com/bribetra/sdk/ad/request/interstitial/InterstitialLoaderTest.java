/*
 * Builds an InterstitialLoader by hand from freshly reset singletons plus a new AdRequestManager
 * and AdResponseStore for interstitials. It then checks three paths: adapter events relayed in
 * order to the app's listener, the minimum interval between loads after a show, and a deferred
 * AdManager that waits for a fetch, fails to show and closes. The recorder is added after the
 * loader is built, so it is the last of the user listeners.
 */
package com.bribetra.sdk.ad.request.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.ad.cache.AdResponseStore;
import com.bribetra.sdk.ad.request.AdRequestManager;
import com.bribetra.sdk.ad.request.LoaderFactory;
import com.bribetra.sdk.ad.request.MediationMonitor;
import com.bribetra.sdk.ad.request.MediationRegistry;
import com.bribetra.sdk.ad.request.PlacementCache;
import com.bribetra.sdk.ad.request.PlacementState;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.core.request.interstitial.AdManager;
import com.bribetra.sdk.exception.request.SettingsException;
import com.bribetra.sdk.loading.SharedLimiter;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.TestInterstitial;
import com.bribetra.sdk.util.event.EventReporter;
import com.bribetra.sdk.waterfall.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialLoaderTest {

    private InterstitialLoader loader;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.start();
        CacheManager cache = CacheManager.getInstance();
        // Shared collaborators come from the singletons that start just reset, so the
        // InterstitialCallbacks the loader notifies is the same one whose userListeners holds the
        // recorder.
        this.loader = new InterstitialLoader(cache, EventReporter.getInstance(), InterstitialCallbacks.getInstance(),
                MediationRegistry.getInstance(), new AdResponseStore(AdFormat.INTERSTITIAL),
                new AdRequestManager(AdFormat.INTERSTITIAL, cache, new PlacementState(AdFormat.INTERSTITIAL, cache),
                        PlacementCache.getInstance(), MediationRegistry.getInstance()),
                SharedLimiter.getInstance(), LoaderFactory.forFormat(AdFormat.INTERSTITIAL), PlacementCache.getInstance(),
                MediationMonitor.getInstance());
        SdkTestSupport.recordInterstitial(heard);
    }

    @Test
    public void networkEventsReachTheAppsInterstitialListener() throws Exception {
        TestInterstitial adapter = new TestInterstitial();
        // The calls run in the order show, click, failed show, close, and the assertion requires
        // that same order. The test waits for four entries because the relay may reach the
        // listener later, through the main looper.
        this.loader.onAdShown();
        this.loader.onAdClicked(adapter);
        this.loader.onAdShowFailed(adapter, new AdError(adapter, AdError.AdErrorType.NETWORK));
        this.loader.onAdapterClosed(adapter);
        SdkTestSupport.await(() -> heard.size() == 4);
        assertEquals("[shown, clicked, error, closed]", heard.toString());
    }

    @Test(expected = SettingsException.class)
    public void loadIsRefusedWithinTheMinimumIntervalAfterAShow() throws Exception {
        // With a 60000 minimum installed and a show just recorded by the monitor,
        // enforceLoadInterval must throw SettingsException. The test passes only if it does.
        SdkConfig config = new SdkConfig();
        config.minIntervalBetweenLoads = 60000;
        SdkTestSupport.useConfig(config);
        MediationMonitor.getInstance().start("network", AdFormat.INTERSTITIAL, null);
        this.loader.enforceLoadInterval();
    }

    @Test
    public void deferredInterstitialShowsOnceLoadedThenCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The deferred AdManager shares the loader and callbacks under test. Its listener is
        // registered by hand, so the final assertion can see it removed.
        AdManager deferred = new AdManager(activity, CacheManager.getInstance(), InterstitialCallbacks.getInstance(), this.loader);
        final boolean[] closed = new boolean[1];
        deferred.closeListener = () -> closed[0] = true;
        InterstitialCallbacks.getInstance().internalListeners.add(deferred.listener);

        // loaded with no waterfall to show from: the show fails, the deferred interstitial ends
        InterstitialCallbacks.getInstance().notifyFetched(false);
        SdkTestSupport.await(() -> closed[0]);
        assertTrue(heard.contains("error"));
        // The list is empty once the deferred interstitial has closed, so it unregisters itself
        // when it ends.
        assertTrue(InterstitialCallbacks.getInstance().internalListeners.isEmpty());
    }
}
