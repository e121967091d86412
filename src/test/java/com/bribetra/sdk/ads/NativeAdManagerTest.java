/*
 * Exercises NativeAdManager end to end under Robolectric. Ads come from TestNativeAdapter
 * waterfalls fed into a NativeAdLoader, and results reach one shared listener. Ad images are
 * served as a small PNG from a local MockWebServer, cached by ImageCache and then set on
 * ImageViews. The last two tests check how networks are released when their ads are destroyed.
 * setUp clears the ImageCache and VisibilityTracker singletons and installs a config with two
 * download threads and a 1 MiB cache before the manager is fetched. Background work is awaited by
 * polling with SdkTestSupport.await or by idling the main looper.
 */
package com.bribetra.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.download.ImageCache;
import com.bribetra.sdk.mediation.nativead2.NativeAdWrapper;
import com.bribetra.sdk.mediation.nativead2.TestNativeAdapter;
import com.bribetra.sdk.nativead.loader.NativeAdLoader;
import com.bribetra.sdk.nativead.loader.VisibilityTracker;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.waterfall.Waterfall;
import com.bribetra.sdk.waterfall.WaterfallEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Every onError message is appended in order, so a test can assert that exactly one failure
     * was reported.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Stays null until onAdsFetched runs, which is the condition the tests poll for.
     */
    private List<NativeAd> fetched = null;
    private final BribeTraNativeEventListener listener = new BribeTraNativeEventListener() {
        public void onAdsFetched(List<NativeAd> ads) { NativeAdManagerTest.this.fetched = ads; }
        public void onError(String message) { NativeAdManagerTest.this.errors.add(message); }
        public void onAdClicked(NativeAd ad) { }
    };
    private Context context;
    private NativeAdManager manager;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        this.context = SdkTestSupport.start();
        // Nulling the static instance fields makes the next getInstance build fresh singletons
        // under the config below, so cached images or tracked views from an earlier test cannot
        // carry over.
        for (Class<?> c : new Class<?>[] {ImageCache.class, VisibilityTracker.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        SdkConfig config = new SdkConfig();
        // the fields that carry the download thread count and the cache byte limit
        config.maxDownloadThreads = 2;
        // 1 << 20 is 1,048,576 bytes, ample room for the 3x2 test PNG.
        config.imageCacheSize = 1 << 20;
        SdkTestSupport.useConfig(config);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Width 3 differs from height 2, so an assertion on width 3 shows the real decoded image
        // arrived rather than some other size.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        this.png = out.toByteArray();
        // Port 0 lets the system pick a free loopback port; image URLs are then built from
        // server.url.
        this.server.start(InetAddress.getByName("127.0.0.1"), 0);
        this.manager = NativeAdManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    /**
     * Each call queues exactly one response, and the server hands out responses in queue order
     * whatever the path, so every image URL must be requested once and in the order it was
     * created; delayMillis holds back the headers to keep a download pending.
     */
    private String image(String path, long delayMillis) {
        this.server.enqueue(new MockResponse().setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setBody(new Buffer().write(this.png)));
        return this.server.url(path).toString();
    }

    /**
     * getOrCreateLoader is private and is reached by reflection; the loader is bound to
     * this.listener, the same object later looked up in the manager's loaders map.
     */
    private NativeAdLoader loader(int adsPerRequest) {
        return ReflectionHelpers.callInstanceMethod(this.manager, "getOrCreateLoader",
                ClassParameter.from(Context.class, this.context), ClassParameter.from(int.class, adsPerRequest),
                ClassParameter.from(BribeTraNativeEventListener.class, this.listener));
    }

    /**
     * Assumes the manager set a BitmapDrawable on the view; any other drawable fails the cast.
     */
    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Entries keep the argument order, each named after its adapter's provider network, so the
     * first adapter is tried first.
     */
    private static Waterfall waterfall(TestNativeAdapter... adapters) {
        Waterfall waterfall = new Waterfall();
        waterfall.format = AdFormat.NATIVE;
        for (TestNativeAdapter adapter : adapters) {
            WaterfallEntry entry = new WaterfallEntry();
            entry.networkName = adapter.getProvider().getNetworkName();
            entry.ad = adapter;
            waterfall.entries.add(entry);
        }
        return waterfall;
    }

    @Test
    public void thePublicLoadEndsInTheHandledVersionError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through the public load with a real Activity and expects the run to end in exactly
        // one reported error with no loader left behind in loaders.
        this.manager.load(activity, 2, false, this.listener);
        // Runs the tasks posted to the main thread so the listener callback has fired before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, this.errors.size());
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(this.manager, "loaders")).isEmpty());
    }

    @Test
    public void loadedAdsAreDeliveredWithTheirImagesCachedThenShownInImageViews() throws Exception {
        TestNativeAdapter first = new TestNativeAdapter("first");
        String icon = this.image("/icon.png", 0);
        first.addAd("one", icon);
        first.addAd("two", null);
        TestNativeAdapter second = new TestNativeAdapter("second");
        second.addAd("three", null);
        NativeAdLoader loader = this.loader(2);
        Waterfall waterfall = waterfall(first, second);
        // With 2 ads requested, the first entry's two ads are enough, so the expected titles are
        // "one" and "two" and the second adapter's ad "three" is never delivered.
        loader.setLoading(true, waterfall);

        // what the mediator calls once enough entries are loaded
        loader.onLoaded(waterfall);
        SdkTestSupport.await(() -> this.fetched != null);
        assertEquals("one", this.fetched.get(0).getTitle());
        assertEquals("two", this.fetched.get(1).getTitle());
        assertEquals(Integer.valueOf(3), this.fetched.get(0).getIcon().getWidth());
        assertTrue(ImageCache.getInstance().isCached(new Asset(icon)));
        // The unused second network is destroyed, while the first, whose ads were delivered,
        // receives no calls at all.
        assertTrue(second.calls.contains("destroy"));
        assertTrue(first.calls.isEmpty());

        ImageView view = new ImageView(this.context);
        // The icon is already in the cache from the load above, so the view is filled from it
        // without a new server response.
        this.manager.loadImage(view, this.fetched.get(0).getIcon());
        SdkTestSupport.await(() -> bitmapOf(view) != null);
        assertEquals(3, bitmapOf(view).getWidth());
    }

    @Test
    public void aWaterfallWithoutLoadableEntriesEndsInTheListenersError() throws Exception {
        TestNativeAdapter unknown = new TestNativeAdapter("unknown");
        Waterfall waterfall = waterfall(unknown);
        // Clearing the adapter leaves an entry with nothing to load, so no ad can come from this
        // waterfall.
        waterfall.entries.get(0).ad = null;
        NativeAdLoader loader = this.loader(2);

        // Called directly, as the request layer would be on success, skipping the network request.
        loader.onRequestSuccess(waterfall);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, this.errors.size());
        // After the failure the loader for this listener has been removed from the manager's map.
        assertNull(((Map<?, ?>) ReflectionHelpers.getField(this.manager, "loaders")).get(this.listener));
    }

    @Test
    public void anImageReachesEveryWaitingViewEvenAfterAnEarlierViewIsGone() throws Exception {
        TestNativeAdapter adapter = new TestNativeAdapter("net");
        // The 300 ms header delay keeps the download in flight while both views register for the
        // same icon.
        NativeAdWrapper<String> ad = adapter.addAd("one", this.image("/late.png", 300));
        ImageView gone = new ImageView(this.context);
        ImageView kept = new ImageView(this.context);
        this.manager.loadImage(gone, ad.getIcon());
        this.manager.loadImage(kept, ad.getIcon());
        // Views waiting for one asset share one list of weak references in registration order, so
        // the first reference belongs to gone.
        Map<Asset, List<WeakReference<ImageView>>> waiting = ReflectionHelpers.getField(this.manager, "imageViews");
        // Clearing the reference stands for the view being collected; kept must still receive the
        // bitmap once the download ends.
        waiting.values().iterator().next().get(0).clear();

        SdkTestSupport.await(() -> bitmapOf(kept) != null);
    }

    @Test
    public void destroyingTheLastAdOfANetworkReleasesIt() {
        TestNativeAdapter adapter = new TestNativeAdapter("net");
        NativeAdWrapper<String> one = adapter.addAd("one", null);
        NativeAdWrapper<String> two = adapter.addAd("two", null);

        // Destroying one of two ads only unregisters it and leaves the network alive for the
        // other.
        this.manager.destroyAd(one);
        assertTrue(one.destroyed);
        assertEquals(Arrays.asList("unregister"), adapter.calls);
        // Unloading the last remaining ad unregisters it and then destroys the network, giving the
        // three calls in that order.
        this.manager.unloadAd(two);
        assertEquals(Arrays.asList("unregister", "unregister", "destroy"), adapter.calls);
    }
}
