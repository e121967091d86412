/*
 * Shared fixtures for the SDK tests. start wipes the singletons and static flags through
 * reflection and installs the Robolectric application. The other helpers grant the permission,
 * point the SDK at a server, install a config, pump the main looper and record listener callbacks
 * as words. Tests call start first in their setUp, because useConfig and the record helpers go
 * through getInstance and must reach the fresh instances rather than ones left by an earlier test.
 */
package com.bribetra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.NetworkUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Puts the SDK in the state an app leaves it in, and resets its singletons between tests.
 */
public final class SdkTestSupport {

    /** Resets the SDK's static state and gives it the application context. */
    public static Application start() {
        // Clearing the static field named instance in each listed class is what resets its
        // singleton. A singleton class left off this list keeps its state from one test into the
        // next.
        for (Class<?> c : new Class<?>[] {CacheManager.class, com.bribetra.sdk.cache.info.AdInfoLoader.class,
                com.bribetra.sdk.util.event.EventReporter.class, com.bribetra.sdk.util.TaskScheduler.class,
                com.bribetra.sdk.mediation.rewarded.RewardedManager.class,
                com.bribetra.sdk.mediation.rewarded.RewardedAdHandler.class,
                com.bribetra.sdk.ad.request.MediationRegistry.class, com.bribetra.sdk.ad.request.PlacementCache.class,
                com.bribetra.sdk.ad.request.MediationMonitor.class, com.bribetra.sdk.loading.SharedLimiter.class,
                com.bribetra.sdk.ads.AdSdk.class, com.bribetra.sdk.ads.InterstitialManager.class,
                com.bribetra.sdk.ad.request.interstitial.InterstitialCallbacks.class, com.bribetra.sdk.ads.AdController.class,
                com.bribetra.sdk.ads.NativeAdManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // This is static state held outside the singleton instances, so clearing instance alone
        // would not reset it.
        ReflectionHelpers.setStaticField(CacheManager.class, "cachedEntry", null);
        ReflectionHelpers.setStaticField(NetworkUtils.class, "fallbackInUse", false);
        Application app = RuntimeEnvironment.getApplication();
        // The context is set after the resets, so singletons built afterwards see this
        // application.
        AppContext.set(app);
        return app;
    }

    /** Grants the permissions the SDK checks (their names are hidden, so all are ""). */
    public static void grantHiddenPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
    }

    /** Points the SDK at the given servers through the app's manifest setting. */
    public static void setServer(String servers) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager hands out this package info to later lookups, so replacing
        // its metaData changes what the SDK reads. The new Bundle drops any other meta-data the
        // app had.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString(NetworkUtils.SERVER_SETTING, servers);
        info.applicationInfo.metaData = metaData;
    }

    /** Makes the given config the SDK's current one. */
    public static void useConfig(SdkConfig config) {
        // The config goes through CacheManager's own update method rather than a direct field
        // write, so the test gets exactly what that method accepts.
        CacheManager.getInstance().updateIfNewer(config);
    }

    /** Runs the main looper until the condition holds, or fails after a few seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses nanoTime, which wall-clock changes do not affect. The condition is
        // checked before any idling, so one that already holds returns at once.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            // idle() runs only main-looper tasks that are already due, and the 10 ms sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Makes the app's rewarded listener write down what it hears. */
    public static void recordRewarded(final List<String> heard) {
        // Assigning the field replaces whatever rewarded listener was there, so only one recorder
        // hears events. Every callback records a single word and onError drops its message, so
        // tests can see that an error came but not which one.
        com.bribetra.sdk.mediation.rewarded.RewardedAdHandler.getInstance().listener = new BribeTraRewardedEventListener() {
            public void onAdFetched() { heard.add("fetched"); }
            public void onAdShown() { heard.add("shown"); }
            public void onAdHidden() { heard.add("hidden"); }
            public void onAdCompleted() { heard.add("completed"); }
            public void onError(String message) { heard.add("error"); }
        };
    }

    /** Adds an app interstitial listener that writes down what it hears. */
    public static void recordInterstitial(final List<String> heard) {
        // Unlike the rewarded recorder, this one is added to a list, so any listeners registered
        // earlier keep hearing events as well.
        com.bribetra.sdk.ad.request.interstitial.InterstitialCallbacks.getInstance().userListeners.add(new BribeTraInterstitialEventListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdShown() { heard.add("shown"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onError(String message) { heard.add("error"); }
        });
    }
}
