/*
 * Tests the paced loading rules. PacedLoadManager keeps one LoadState per waterfall entry and
 * blocks a network after a timeout. BaseLoader turns network errors into entry states, and the
 * allowed number of loads grows over time. Loader reports entries whose timer ran out,
 * SharedLimiter holds a network back after failures, and WaterfallIterator skips excluded states.
 * setUp builds a rewarded waterfall with two entries from network "a" and one from "b", each
 * holding a TestAd, and a manager over it.
 */
package com.bribetra.sdk.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.TestAd;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;
import com.bribetra.sdk.waterfall.WaterfallIterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingRulesTest {

    private Waterfall waterfall;
    private WaterfallEntry a1;
    private WaterfallEntry a2;
    private WaterfallEntry b;
    private PacedLoadManager manager;

    /**
     * Each entry is appended to the waterfall, so the order is a1, a2, b.
     */
    private WaterfallEntry entry(String network) {
        WaterfallEntry entry = new WaterfallEntry();
        entry.networkName = network;
        entry.ad = new TestAd();
        this.waterfall.entries.add(entry);
        return entry;
    }

    @Before
    public void setUp() {
        SdkTestSupport.start();
        this.waterfall = new Waterfall();
        this.waterfall.format = com.bribetra.sdk.waterfall.AdFormat.REWARDED;
        this.a1 = entry("a");
        this.a2 = entry("a");
        this.b = entry("b");
        // The allowed-count test shows how the last three arguments work: loading starts with 1
        // allowed, grows by one per 1000 ms, and stops at 2.
        this.manager = new PacedLoadManager(this.waterfall, new Loader(), null, SharedLimiter.getInstance(), 1, 2, 1000);
    }

    @Test
    public void timeoutBlocksTheNetworksLaterEntriesUntilItAnswers() {
        this.manager.pause();
        // The fail callback marks a1 TIMEOUT and blocks a2, the later entry of the same network.
        // b, from another network, stays WAITING.
        this.manager.failCallback.onLoadFailed(this.a1);
        assertEquals(LoadState.TIMEOUT, this.manager.getState(this.a1).getState());
        assertEquals(LoadState.BLOCKED, this.manager.getState(this.a2).getState());
        assertEquals(LoadState.WAITING, this.manager.getState(this.b).getState());

        this.manager.getState(this.a1).setState(LoadState.LOADED);
        // a2 goes back to WAITING once the manager's setState reports a1 as LOADED.
        this.manager.setState(this.a1, LoadState.LOADED);
        assertEquals(LoadState.WAITING, this.manager.getState(this.a2).getState());
    }

    @Test
    public void networkErrorsBecomeEntryStates() {
        final List<WaterfallEntry> delivered = new ArrayList<>();
        // LoadListener takes a single entry argument, so the list's add method can stand in for
        // it.
        BaseLoader.LoadListener listener = delivered::add;
        // Only onAdLoaded has to be supplied here; the test drives failures alone.
        BaseLoader loader = new BaseLoader(this.manager, this.a1, listener, false) {
            public void onAdLoaded() { }
        };
        // A NETWORK error becomes ERROR, and a NO_FILL error becomes NO_FILL for b. Each failure
        // reaches the listener once, which gives two deliveries.
        loader.onAdLoadFailed(new AdError(this.a1.ad, AdError.AdErrorType.NETWORK));
        assertEquals(LoadState.ERROR, this.manager.getState(this.a1).getState());

        new BaseLoader(this.manager, this.b, listener, false) {
            public void onAdLoaded() { }
        }.onAdLoadFailed(new AdError(this.b.ad, AdError.AdErrorType.NO_FILL));
        assertEquals(LoadState.NO_FILL, this.manager.getState(this.b).getState());
        assertEquals(2, delivered.size());

        // a paused mediation ignores late answers
        this.manager.pause();
        // This late failure goes through a1's loader carrying a2's ad, and nothing more is
        // delivered.
        loader.onAdLoadFailed(new AdError(this.a2.ad, AdError.AdErrorType.NO_FILL));
        assertEquals(2, delivered.size());
    }

    @Test
    public void statesSummarizePerNetworkAndFinishWhenAllAreFinal() {
        this.manager.getState(this.a1).setState(LoadState.ERROR);
        this.manager.getState(this.a2).setState(LoadState.LOADED);
        this.manager.getState(this.b).setState(LoadState.LIMITED);
        // Network "a" is summed up by a2's LOADED state, not by a1's ERROR.
        assertSame(this.manager.getState(this.a2), this.manager.getStatesByNetwork().get("a"));
        // LIMITED on b is not final, so not every entry has finished.
        assertFalse(this.manager.allTerminal());

        this.manager.getState(this.b).setState(LoadState.NO_FILL);
        // With ERROR, LOADED and NO_FILL, every entry is final, and findByState returns b as the
        // entry in NO_FILL.
        assertTrue(this.manager.allTerminal());
        assertSame(this.b, this.manager.findByState(LoadState.NO_FILL));
    }

    @Test
    public void allowedLoadsGrowWithTimeUpToTheMaximum() throws Exception {
        assertEquals(1, this.manager.getAllowedCount());
        // 1100 ms leaves 100 ms of margin past the first 1000 ms step.
        Thread.sleep(1100);
        assertEquals(2, this.manager.getAllowedCount());
        Thread.sleep(1000);
        // Another 1000 ms would allow 3, but the maximum of 2 holds.
        assertEquals(2, this.manager.getAllowedCount());
    }

    @Test
    public void loaderReportsTheEntriesThatTakeTooLong() {
        final List<WaterfallEntry> late = new ArrayList<>();
        Loader loader = new Loader();
        loader.setMediator(this.manager);
        loader.setCallback(late::add);
        // The loader is started before any load is scheduled.
        loader.start();
        loader.load(this.a1, 100);
        loader.load(this.b, 100);
        // Resetting b cancels its 100 ms timer, so after 150 ms only a1 has been reported late.
        loader.reset(this.b);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, late.size());
        assertSame(this.a1, late.get(0));
    }

    @Test
    public void limiterHoldsANetworkAfterTooManyFailures() {
        SdkConfig config = new SdkConfig();
        // Two recorded failures per network hold it back for 60000 ms.
        config.defaultCount = 2;
        config.refreshInterval = 60000;
        SdkTestSupport.useConfig(config);
        Limiter limiter = SharedLimiter.getInstance();
        com.bribetra.sdk.waterfall.AdFormat format = com.bribetra.sdk.waterfall.AdFormat.REWARDED;

        limiter.record(format, "a");
        // One failure is below the count of 2, so a1 can still load.
        assertTrue(limiter.canLoad(format, this.a1));
        limiter.record(format, "a");
        assertFalse(limiter.canLoad(format, this.a1));
        // The hold applies to the whole network, so a2 is held too while b is not.
        assertTrue(limiter.isHeldBack(format, this.a2));
        assertTrue(limiter.canLoad(format, this.b));

        config.refreshInterval = 0;
        // The same config object is changed without installing it again, and the hold ends, so the
        // limiter reads the interval at each check.
        assertTrue(limiter.canLoad(format, this.a1));
    }

    @Test
    public void aLoadAttemptIsReportedAsLoadingNotLoaded() {
        final List<String> heard = new ArrayList<>();
        this.manager.setListener(new ManagerListener() {
            public void onStateChanged(WaterfallEntry entry, LoadState state) { }
            public void onAdLoading(Waterfall waterfall, WaterfallEntry entry) { heard.add("loading"); }
            public void onAdLoaded(WaterfallEntry entry) { heard.add("loaded"); }
            public void onLoaded(Waterfall waterfall) { }
            public void onFailed(Waterfall waterfall) { }
        });
        this.manager.pause();
        this.b.ad = new TestAd() {
            // A load that throws stands for a network that fails during the load call itself.
            public void load() { throw new IllegalStateException(); }
        };
        this.manager.loadAd(this.b);

        assertEquals(LoadState.ERROR, this.manager.getState(this.b).getState());
        // The attempt is reported as loading. The exception turns b's state to ERROR and
        // onAdLoaded is never called.
        assertEquals("[loading]", heard.toString());
    }

    @Test
    public void theIteratorPassesOverAnEntryInAnExcludedStateToAReadyOne() {
        // The iterator reaches the entry states through the waterfall's mediation field.
        this.waterfall.mediation = this.manager;
        this.manager.getState(this.a1).setState(LoadState.ERROR);
        ((TestAd) this.a2.ad).ready = true;
        WaterfallIterator iterator = new WaterfallIterator(this.waterfall, Collections.singletonList(LoadState.ERROR));
        // a1 is in ERROR, which is in the excluded list, so the iterator passes it and returns a2,
        // whose ad reports ready.
        assertSame(this.a2, iterator.takeNext());
    }
}
