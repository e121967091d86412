/*
 * Runs z with one URL through execute and records what its listener hears: the aa result, "failed"
 * for a null result, or "cancelled". It covers three cases: a plain GET that succeeds, a POST that
 * gives up after two server errors, and an empty URL that sends nothing.
 */
package com.facebook.ads.internal.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bribetra.sdk.SdkTestSupport;

import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlPingTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written on the callback thread and read on the test thread; ping waits until it is set.
     */
    private final AtomicReference<Object> heard = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void ping(z task, String url) throws Exception {
        task.a(new z.a() {
            @Override
            public void a(aa result) {
                // A null result is stored as "failed" so the tests can compare a plain string.
                heard.set(result == null ? "failed" : result);
            }

            @Override
            public void a() {
                heard.set("cancelled");
            }
        });
        task.execute(new String[]{url});
        SdkTestSupport.await(() -> heard.get() != null);
    }

    @Test
    public void pingsTheUrlAndTellsTheListener() throws Exception {
        server.enqueue(new MockResponse());

        ping(new z(), server.url("/track").toString());

        assertEquals(aa.class, heard.get().getClass());
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void postsItsParamsAndGivesUpAfterTwoFailedTries() throws Exception {
        // Two errors are queued. The test expects exactly two requests and then failure, so a
        // third try would break it.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));

        // With a parameter map, z sends a POST whose form body is "k=v".
        ping(new z(null, Collections.singletonMap("k", "v")), server.url("/post").toString());

        assertEquals("failed", heard.get());
        RecordedRequest first = server.takeRequest();
        assertEquals("POST", first.getMethod());
        assertEquals("k=v", first.getBody().readUtf8());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void skipsAnEmptyUrl() throws Exception {
        ping(new z(), "");

        assertEquals("failed", heard.get());
        // Waits up to 100 ms for a request; null proves none was made.
        assertNull(server.takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS));
    }
}
