/*
 * Checks that UrlPingRequest retries a failing server a fixed number of times, using plain GET. A
 * MockWebServer answers every request with 503, and the test waits on isFinished before it counts
 * the requests.
 */
package com.bribetra.sdk.net.request;

import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.SdkTestSupport;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlPingRequestTest {

    @Before
    public void setUp() {
        SdkTestSupport.start();
    }

    @Test
    public void serverErrorIsRetriedUntilItsFiveAttemptsAreUsed() throws Exception {
        MockWebServer server = new MockWebServer();
        // Six responses are queued, one more than the expected five, so a sixth attempt would be
        // served and would show up in the count.
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        server.start();
        try {
            UrlPingRequest ping = new UrlPingRequest();
            ping.url = server.url("/ping").toString();
            ping.send();
            SdkTestSupport.await(ping::isFinished);
            assertEquals(5, server.getRequestCount());
            // takeRequest returns the first recorded request; its method shows the ping is a GET.
            assertEquals("GET", server.takeRequest().getMethod());
        } finally {
            server.shutdown();
        }
    }
}
