/*
 * Starts the stats through a.a(app).a() on a fresh instance. It checks that exactly one debug
 * event is buffered and that DeviceStatsCollector holds no data.
 */
package com.facebook.ads.internal.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;
import com.facebook.ads.internal.util.DeviceStatsCollector;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatsTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
        ReflectionHelpers.setStaticField(a.class, "instance", null);
        // Reading the debug buffer also empties it (see HelpersTest), so events from earlier tests
        // don't raise the count.
        com.facebook.ads.internal.k.c.a();
    }

    // The system services' names are hidden, so the collector stops at the first one and the failure is kept.
    @Test
    public void startingTheStatsKeepsTheirFailureAsADebugEvent() throws Exception {
        a.a(org.robolectric.RuntimeEnvironment.getApplication()).a();

        assertEquals(1, new JSONArray(com.facebook.ads.internal.k.c.a()).length());
        assertTrue(DeviceStatsCollector.getStatsData().isEmpty());
    }
}
