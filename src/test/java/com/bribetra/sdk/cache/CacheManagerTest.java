/*
 * Tests CacheManager, which holds one SdkConfig. updateIfNewer keeps only a config with a higher
 * configId and tells registered listeners about it, and getValidEntry withholds configs according
 * to its two flags. A saved config cannot be reloaded, and checkRequirements checks a permission
 * before SDK initialization.
 */
package com.bribetra.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.error.check.NotInitializedException;
import com.bribetra.sdk.error.check.UnavailableException;
import com.bribetra.sdk.util.AppContext;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
    }

    /**
     * Only configId is set, the version that updateIfNewer compares.
     */
    private static SdkConfig config(long id) {
        SdkConfig config = new SdkConfig();
        config.configId = id;
        return config;
    }

    @Test
    public void newerConfigReplacesTheCachedOneAndIsAnnounced() {
        CacheManager cache = CacheManager.getInstance();
        final List<SdkConfig> announced = new ArrayList<>();
        // Every config accepted by updateIfNewer is handed to each listener.
        cache.listeners.add(announced::add);

        SdkConfig second = config(2);
        cache.updateIfNewer(second);
        // Id 1 is lower than the cached 2, so it is ignored and not announced, which keeps
        // announced at one entry.
        cache.updateIfNewer(config(1));
        assertSame(second, cache.getValidEntry(true, true));
        assertEquals(Long.valueOf(2), cache.getCachedVersion(true));
        assertEquals(1, announced.size());

        // After clear no entry is served even with both flags true.
        cache.clear();
        assertNull(cache.getValidEntry(true, true));
    }

    @Test
    public void trackingAndTestConfigsAreServedOnlyWhenAsked() {
        SdkConfig config = config(1);
        config.trackingEnabled = true;
        config.testMode = true;
        CacheManager cache = CacheManager.getInstance();
        cache.updateIfNewer(config);
        // A config with both tracking and test mode set is returned only when both arguments are
        // true.
        assertNull(cache.getValidEntry(false, true));
        assertNull(cache.getValidEntry(true, false));
        assertSame(config, cache.getValidEntry(true, true));
    }

    @Test(expected = JSONException.class)
    public void storedConfigCannotBeReadBack() throws Exception {
        CacheManager.getInstance().updateIfNewer(config(1));
        // Dropping the in-memory entry forces the next lookup to load the saved copy.
        ReflectionHelpers.setStaticField(CacheManager.class, "cachedEntry", null);
        // its fields share one hidden key, so the saved config is unreadable and nothing is served
        assertNull(CacheManager.getInstance().getValidEntry(true, true));
        // The round trip through JSON throws the JSONException this test expects.
        SdkConfig.fromJson(config(1).toJson());
    }

    @Test
    public void requirementsNeedThePermissionThenAnInitializedSdk() throws Exception {
        try {
            // Without the permission the check fails with UnavailableException before
            // initialization is looked at.
            CacheManager.checkRequirements(this.context, false);
            throw new AssertionError();
        } catch (UnavailableException expected) {
        }
        SdkTestSupport.grantHiddenPermission();
        CacheManager.checkRequirements(this.context, false);

        // With the permission granted, clearing the stored application context makes the same call
        // fail with NotInitializedException.
        ReflectionHelpers.setStaticField(AppContext.class, "context", null);
        try {
            CacheManager.checkRequirements(this.context, false);
            throw new AssertionError();
        } catch (NotInitializedException expected) {
        }
    }
}
