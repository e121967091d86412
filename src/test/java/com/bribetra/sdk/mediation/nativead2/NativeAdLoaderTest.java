/*
 * Tests the fetch loop of NativeAdLoader through TitlesLoader, a network that serves titles from a
 * queue. load calls fetch again and again; each fetch either adds a wrapped ad through addItem or
 * reports an error through notifyError, and the loader decides when to stop and tells the
 * mediation listener once. The tests check that fetching stops at the ad count, that a duplicate
 * title or an error ends it while keeping the ads already fetched, and that an error with no ads
 * held is reported as a failure.
 */
package com.bribetra.sdk.mediation.nativead2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdNetworkProvider;
import com.bribetra.sdk.mediation.AdNetworkSettings;
import com.bribetra.sdk.mediation.MediationAdEvent;
import com.bribetra.sdk.mediation.MediationListener;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {

    /** A network that answers each fetch with the next title, or with an error when there is none. */
    static final class TitlesLoader extends NativeAdLoader<String> {
        /**
         * Titles still to serve, taken from the front; a test reads what remains to see how many
         * fetches were made.
         */
        final Deque<String> titles;
        /**
         * What the mediation listener heard, in order; a finished load adds exactly one entry.
         */
        final List<String> results = new ArrayList<>();

        TitlesLoader(int limit, String... titles) {
            this.titles = new ArrayDeque<>(Arrays.asList(titles));
            this.setAdCount(limit);
            this.setMediationListener(new MediationListener() {
                // Records how many ads the loader holds when the load is reported, so "loaded 2"
                // means two ads were kept.
                public void onAdLoaded() { TitlesLoader.this.results.add("loaded " + TitlesLoader.this.getAds().size()); }
                public void onAdLoadFailed(AdError error) { TitlesLoader.this.results.add("failed"); }
            });
        }

        public void fetch() {
            String title = this.titles.poll();
            if (title == null) {
                // An empty queue plays a network with nothing more to give, handing control back
                // to the loader as an error.
                this.notifyError(new IllegalStateException());
                return;
            }
            NativeAdWrapper<String> ad = new NativeAdWrapper<>(this, title);
            ad.setTitle(title);
            // The loader decides from here whether to fetch again; the results are checked right
            // after load returns, so the whole loop runs within that call.
            this.addItem(ad);
        }

        /**
         * This and the members below do nothing or return null or false, so only fetch and the
         * listener carry behaviour.
         */
        public void releaseItem(String item) { }
        public AdNetworkProvider getProvider() { return null; }
        public void setAdEventListener(MediationAdEvent listener) { }
        public void configure(JSONObject settings) { }
        public boolean isSupported(int flag) { return false; }
        public AdNetworkSettings getSettings() { return null; }
        public void setClickListener(NativeAdListener listener) { }
        public JSONObject getConfigJson() { return null; }
        public boolean shouldNotifyImpression() { return false; }
        public void notifyImpression(NativeAd ad) { }
        public Drawable loadDrawable(Context context) { return null; }
        public View createAdView(Context context, NativeAd ad) { return null; }
        public View createMediaView(Context context, NativeAd ad, NativeAdConfig config, ViewGroup.LayoutParams params) { return null; }
        public void registerView(NativeAd ad, ViewGroup container) { }
        public void unregisterView(NativeAd ad) { }
        public void performClick(Context context, NativeAd ad) { }
        public void prepareView(Context context, NativeAd ad) { }
        public void release() { }
    }

    @Test
    public void adsAreFetchedOneByOneUntilTheLimit() {
        // With a limit of 2 and three titles, two fetches fill the count and the third title is
        // never taken, so the queue still holds "c".
        TitlesLoader loader = new TitlesLoader(2, "a", "b", "c");
        loader.load();
        assertEquals(Arrays.asList("loaded 2"), loader.results);
        assertEquals(Arrays.asList("c"), new ArrayList<>(loader.titles));
    }

    @Test
    public void aDuplicateOrAnErrorEndsTheFetchWithTheAdsAlreadyThere() {
        // The second title differs from the first only by surrounding spaces, yet counts as a
        // duplicate and ends the load with one ad.
        TitlesLoader duplicate = new TitlesLoader(3, "a", " a ", "b");
        duplicate.load();
        // The second fetch finds no title and errors, but the one ad already fetched is still
        // delivered as a load.
        TitlesLoader failing = new TitlesLoader(3, "a");
        failing.load();
        // With no titles the first fetch errors while no ads are held, which is reported as a
        // failure rather than a load.
        TitlesLoader empty = new TitlesLoader(3);
        empty.load();
        assertEquals(Arrays.asList("loaded 1"), duplicate.results);
        assertEquals(Arrays.asList("loaded 1"), failing.results);
        assertEquals(Arrays.asList("failed"), empty.results);
    }
}
