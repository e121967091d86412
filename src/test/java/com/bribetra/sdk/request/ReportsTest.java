/*
 * Covers two parts of event reporting. The first test shows that a TrackingRequest finishes
 * without sending anything when its body cannot be built. The second shows how TaskScheduler
 * rate-limits work per event and per source, using the config's poll interval and markRun.
 */
package com.bribetra.sdk.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.SourceType;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.targeting.AdEvent;
import com.bribetra.sdk.util.TaskScheduler;
import com.bribetra.sdk.waterfall.AdFormat;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void reportFailsToCollectTheDeviceFactsAndReachesNoServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            // The SDK's requests are pointed at the mock server, so anything sent would be
            // recorded there.
            SdkTestSupport.setServer(server.url("/").toString());
            TrackingRequest request = new TrackingRequest();
            request.placement = AdFormat.BANNER;
            request.eventName = "impression";
            request.send();
            // The request reaches isFinished even though nothing is sent, so waiting on it does
            // not hang.
            SdkTestSupport.await(request::isFinished);
            // the display and telephony services are looked up by hidden names: the body can't be built
            assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        } finally {
            server.shutdown();
        }
    }

    /**
     * With no config, shouldRun refuses. With a 60 second poll interval, the first check passes,
     * and after markRun the same event and source are refused. REPORT is still allowed, so the
     * limit is tracked per event. A poll interval of 0 lets EVENT run again right after markRun.
     */
    @Test
    public void reportsAreLimitedToOnePerPollIntervalAndNeedAConfig() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        assertFalse(scheduler.shouldRun(null, AdEvent.EVENT, SourceType.PRIMARY));

        SdkConfig config = new SdkConfig();
        config.pollInterval = 60;
        assertTrue(scheduler.shouldRun(config, AdEvent.EVENT, SourceType.PRIMARY));
        scheduler.markRun(AdEvent.EVENT, SourceType.PRIMARY);
        assertFalse(scheduler.shouldRun(config, AdEvent.EVENT, SourceType.PRIMARY));
        assertTrue(scheduler.shouldRun(config, AdEvent.REPORT, SourceType.PRIMARY));

        config.pollInterval = 0;
        assertTrue(scheduler.shouldRun(config, AdEvent.EVENT, SourceType.PRIMARY));
    }
}
