/*
 * Covers the two per-placement stores. PlacementCache keeps the entry that served an ad as a hint,
 * keyed by format and network. AdResponseStore writes waterfalls into the app's shared
 * preferences. setUp builds a one-entry rewarded waterfall with a TestAd that both tests store.
 */
package com.bribetra.sdk.ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.ad.cache.AdResponseStore;
import com.bribetra.sdk.mediation.TestAd;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlacementStoresTest {

    private Waterfall waterfall;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        this.waterfall = new Waterfall();
        this.waterfall.format = AdFormat.REWARDED;
        WaterfallEntry entry = new WaterfallEntry();
        entry.networkName = "network";
        entry.ad = new TestAd();
        this.waterfall.entries.add(entry);
    }

    @Test
    public void servingEntryIsKeptAsAHintForTheNextRequests() {
        // Tracking the entry records it as the latest hint for REWARDED and "network". The hint's
        // adapterId is the 0 passed here.
        MediationMonitor.getInstance().track(this.waterfall, this.waterfall.entries.get(0).ad, 0);

        PlacementCache.CacheEntry hint = PlacementCache.getInstance().findLatest(AdFormat.REWARDED, "network");
        assertEquals(Integer.valueOf(0), hint.adapterId);
        assertEquals(1, PlacementCache.getInstance().getAvailable(AdFormat.REWARDED).size());
        // Hints are kept per format, so tracking a rewarded ad leaves the native list empty.
        assertTrue(PlacementCache.getInstance().getAvailable(AdFormat.NATIVE).isEmpty());

        // stored under hidden keys, the hints can't be read back by a new cache
        ReflectionHelpers.setStaticField(PlacementCache.class, "instance", null);
        assertTrue(PlacementCache.getInstance().getAvailable(AdFormat.REWARDED).isEmpty());
    }

    @Test
    public void storedWaterfallCannotBeReadBackAndIsDropped() {
        AdResponseStore store = new AdResponseStore(AdFormat.REWARDED);
        AdRequest spec = new AdRequest("spec");
        // One write adds one key to the preferences file, and the failed read at the next step
        // takes it away again.
        store.write(spec, this.waterfall);
        assertEquals(1, countStored());

        // its format key and fields share one hidden key: reading fails and the entry is removed
        assertNull(store.read(spec));
        assertEquals(0, countStored());

        // A waterfall marked complete is not written at all, so the count stays at 0.
        this.waterfall.complete = true;
        store.write(spec, this.waterfall);
        assertEquals(0, countStored());
    }

    /**
     * This counts every key in the preferences file opened under the hidden name, the file
     * AdResponseStore writes to. Mode 0 is MODE_PRIVATE.
     */
    private static int countStored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", 0).getAll().size();
    }
}
