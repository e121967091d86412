/*
 * Checks that UrlPingTask gives up on a 404 at once, even when the config allows retries. A
 * MockWebServer serves the responses, and the test waits on isFinished before it counts the
 * requests.
 */
package com.bribetra.sdk.net.http;

import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.SdkConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlPingTaskTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void missingPageIsNotRetried() throws Exception {
        SdkConfig config = new SdkConfig();
        // A retry limit of 3 would allow more attempts, so a count of one shows that 404 is
        // excluded from retrying rather than capped by the limit.
        config.retryLimit = 3;
        SdkTestSupport.useConfig(config);
        MockWebServer server = new MockWebServer();
        // A second 404 is queued, so a retry would be answered and counted instead of hanging.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            UrlPingTask ping = new UrlPingTask("", server.url("/ping").url());
            ping.send();
            SdkTestSupport.await(ping::isFinished);
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }
}
