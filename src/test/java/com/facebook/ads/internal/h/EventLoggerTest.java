/*
 * Tests the event logger g, whose static instance is reset for each test, with ShadowLog cleared
 * so log checks see only this test's output. One test logs an event and expects log lines under
 * both g's tag and com.facebook.ads.internal.e.d's tag. The other test feeds arrays to
 * logger.a(JSONArray) and checks its boolean answer.
 */
package com.facebook.ads.internal.h;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
        ReflectionHelpers.setStaticField(g.class, "instance", null);
        ShadowLog.clear();
    }

    // The tables' SQL is hidden, so the database cannot be made: the store fails and the logger hears it.
    @Test
    public void aLoggedEventGoesToTheDatabaseWhoseFailureTheLoggerReports() throws Exception {
        f tracker = g.a(RuntimeEnvironment.getApplication());

        tracker.c("placement", Collections.singletonMap("k", "v"));

        // Storing runs off the calling thread, so the test waits for g's log before checking the
        // other tag.
        SdkTestSupport.await(() -> !ShadowLog.getLogsForTag(g.class.getSimpleName()).isEmpty());
        assertFalse(ShadowLog.getLogsForTag(com.facebook.ads.internal.e.d.class.getSimpleName()).isEmpty());
    }

    @Test
    public void theUploadIsDoneUnlessTheServerAsksToRetryAnEvent() throws Exception {
        // The cast relies on g.a returning a g.
        g logger = (g) g.a(RuntimeEnvironment.getApplication());

        // Items 3000 and 1500, with a non-object item between them, give false; items 999 and 3000
        // give true. The non-object item does not cause an exception.
        assertFalse(logger.a(new JSONArray("[{\"\":3000},\"not an item\",{\"\":1500}]")));
        assertTrue(logger.a(new JSONArray("[{\"\":999},{\"\":3000}]")));
    }
}
