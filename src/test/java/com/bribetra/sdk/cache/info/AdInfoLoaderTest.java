/*
 * Covers two parts of ad info loading. AdInfoLoader fetches the advertising id in the background
 * once an activity is set and then keeps it. ServiceInfoProvider.getInfo refuses to run on the
 * main thread and throws a RuntimeException on a worker thread when the service is unavailable.
 */
package com.bribetra.sdk.cache.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.targeting.AdvertisingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdInfoLoaderTest {

    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
    }

    @Test
    public void advertisingIdIsFetchedInTheBackgroundAndKept() throws Exception {
        // The manufacturer that reads the id from the secure settings is hidden (""); both settings are too.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "");
        Settings.Secure.putString(this.context.getContentResolver(), "", "1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final AdInfoLoader loader = AdInfoLoader.getInstance();
        loader.setActivity(activity);
        // The id is filled in by background work, so the test polls until it appears.
        SdkTestSupport.await(() -> loader.getAdvertisingId() != null);

        AdvertisingInfo info = loader.getAdvertisingId();
        // The stored setting "1" comes back as the id, and limited tracking is reported as on.
        assertEquals("1", info.id);
        assertTrue(info.limitedTracking);
    }

    @Test(expected = IllegalStateException.class)
    public void serviceProviderRefusesTheMainThread() {
        // Robolectric runs tests on the main thread, so getInfo throws IllegalStateException here.
        new ServiceInfoProvider().getInfo(this.context);
    }

    @Test
    public void serviceProviderFailsWhenTheServiceIsMissing() throws Exception {
        final Throwable[] failure = new Throwable[1];
        // A worker thread gets past the main-thread check; the exception is captured because
        // throwing on another thread would not fail the test.
        Thread thread = new Thread(() -> {
            try {
                new ServiceInfoProvider().getInfo(this.context);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        // join ensures failure[0] has been written before it is checked.
        thread.join();
        assertTrue(failure[0] instanceof RuntimeException);
    }
}
