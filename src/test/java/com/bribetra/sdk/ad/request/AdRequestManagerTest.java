/*
 * Drives the ad request path against a MockWebServer that setUp installs as the SDK's server. The
 * cases are a server failing every attempt with 500, a single 403 answer, and a waterfall whose
 * only network is unknown. The rewarded recorder shows which outcome reached the app, and the
 * server's request log shows how many calls were made.
 */
package com.bribetra.sdk.ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.error.load.ForbiddenError;
import com.bribetra.sdk.mediation.rewarded.RewardedManager;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerTest {

    private MockWebServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        this.server = new MockWebServer();
        this.server.start();
        SdkTestSupport.setServer(this.server.url("/").toString());
        SdkTestSupport.recordRewarded(heard);
    }

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    @Test
    public void failingServerLeadsToTheDefaultConfigAndNoFill() throws Exception {
        // Three 500s are queued for the three POSTs the loop expects. The final empty take
        // confirms that no fourth attempt follows once the fallback config is in place.
        for (int i = 0; i < 3; i++) {
            this.server.enqueue(new MockResponse().setResponseCode(500));
        }
        RewardedManager.getInstance().startLoad();

        for (int i = 0; i < 3; i++) {
            RecordedRequest request = this.server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            // every key is hidden (""), so the last one put, the placement hints, is what is left
            assertEquals(0, new JSONObject(request.getBody().readUtf8()).getJSONArray("").length());
        }
        SdkTestSupport.await(() -> heard.contains("error"));

        SdkConfig config = CacheManager.getInstance().getValidEntry(true, true);
        // The cached config left after the failures is marked forced and holds a source under the
        // hidden name, which is how the test recognises the default config.
        assertTrue(config.forced);
        assertNotNull(config.getSourceByName(""));
        assertNull(this.server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void forbiddenAnswerIsKeptAndNotRetried() throws Exception {
        this.server.enqueue(new MockResponse().setResponseCode(403));
        // The manager is built directly instead of through RewardedManager, so the rewarded
        // recorder is not wired to it. The empty heard at the end shows that its own listener was
        // not called for the forbidden answer either.
        AdRequestManager manager = new AdRequestManager(AdFormat.REWARDED, CacheManager.getInstance(),
                new PlacementState(AdFormat.REWARDED, CacheManager.getInstance()), PlacementCache.getInstance(),
                MediationRegistry.getInstance());
        manager.setListener(new WaterfallFetcher.Listener() {
            public void onWaterfall(Waterfall waterfall) { heard.add("waterfall"); }
            public void onError(Boolean forced, com.bribetra.sdk.error.common.AdError error) { heard.add("error"); }
        });
        // load answers true at once, but the outcome arrives later, so the test polls getLastError
        // instead of asserting right away.
        assertTrue(manager.load(false, "token"));

        SdkTestSupport.await(() -> manager.getLastError() != null);
        assertTrue(manager.getLastError() instanceof ForbiddenError);
        assertTrue(manager.hasError());
        assertNotNull(this.server.takeRequest(1, TimeUnit.SECONDS));
        // Only one 403 was queued. One recorded request followed by nothing for 300 ms shows that
        // the forbidden answer was not retried.
        assertNull(this.server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertTrue(this.heard.isEmpty());
    }

    @Test
    public void waterfallOfUnknownNetworksEndsInNoFill() throws Exception {
        SdkConfig config = PlacementState.createDefaultConfig();
        SdkTestSupport.useConfig(config);
        Waterfall waterfall = new Waterfall();
        waterfall.format = AdFormat.REWARDED;
        WaterfallEntry entry = new WaterfallEntry();
        entry.networkName = "unknown";
        waterfall.entries.add(entry);

        // The waterfall is handed over as if the request had succeeded. Its only network is not a
        // registered one, so the entry is dropped and the no-fill reaches the listener as an
        // error, while the manager keeps the same, now empty, waterfall object.
        RewardedManager.getInstance().onRequestSuccess(waterfall);

        SdkTestSupport.await(() -> heard.contains("error"));
        assertTrue(waterfall.isEmpty());
        assertEquals(waterfall, RewardedManager.getInstance().getWaterfall());
    }
}
