/*
 * Tests the HTTP client a against a loopback MockWebServer. Synchronous GET a(url, p) and POST
 * b(url, p) return n, where a() is the status and e() the body; error bodies are kept, and the
 * call gives null when nothing listens. The async POST reports either the response or an m
 * exception through b. The retrying request k passes through the protected setup hook, where a
 * connect timeout is checked.
 */
package com.facebook.ads.internal.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getsAndPostsThroughTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("fetched"));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("posted"));
        a client = new a();

        // The cast to p picks the overload that takes p.
        n got = client.a(server.url("/get").toString(), (p) null);
        // p.a returns the same p, so pairs chain; the space is form-encoded as "+".
        n posted = client.b(server.url("/post").toString(), new p().a("k", "v w"));

        assertEquals(200, got.a());
        assertEquals("fetched", got.e());
        // MockWebServer records requests in arrival order, so the GET is taken first.
        assertEquals("GET", server.takeRequest().getMethod());
        assertEquals(201, posted.a());
        assertEquals("posted", posted.e());
        okhttp3.mockwebserver.RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("k=v+w", post.getBody().readUtf8());
    }

    @Test
    public void keepsErrorBodiesAndGivesNullWhenNoServerAnswers() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        a client = new a();

        n missing = client.a(server.url("/none").toString(), (p) null);

        assertEquals(404, missing.a());
        assertEquals("missing", missing.e());
        // With no listener at the URL, the call returns null instead of throwing.
        assertNull(client.a(closedUrl(), (p) null));
    }

    /**
     * Starting and then shutting down a server yields a loopback URL with nothing listening on it.
     */
    private static String closedUrl() throws Exception {
        MockWebServer closed = new MockWebServer();
        closed.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = closed.url("/").toString();
        closed.shutdown();
        return url;
    }

    /**
     * Posts k=v and waits until b hears either a response or an exception, then returns that
     * object.
     */
    private static Object postAsync(String url) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        new a().a(url, new p().a("k", "v"), new b() {
            @Override
            public void a(n response) {
                outcome.set(response);
            }

            @Override
            public void a(Exception e) {
                outcome.set(e);
            }
        });
        SdkTestSupport.await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void asyncPostAnswersTheCallbackWithTheResponseOrTheError() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));

        assertEquals("done", ((n) postAsync(server.url("/async").toString())).e());
        // The connection failure arrives as m with a cause. The body checked next comes from the
        // first async post, since the second never reached the server.
        assertNotNull(((m) postAsync(closedUrl())).getCause());
        assertEquals("k=v", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void theRetryingRequestConnectsWithATimeout() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        final List<Integer> timeouts = new ArrayList<>();
        a client = new a() {
            @Override
            protected void a(HttpURLConnection connection, j method, String contentType) throws java.net.ProtocolException {
                super.a(connection, method, contentType);
                timeouts.add(connection.getConnectTimeout());
            }
        };

        assertEquals("done", client.a(new k(server.url("/retried").toString(), new p())).e());
        // A connect timeout of 0 means no timeout for HttpURLConnection, so the value must be
        // positive.
        assertTrue(timeouts.get(0) > 0);
    }
}
