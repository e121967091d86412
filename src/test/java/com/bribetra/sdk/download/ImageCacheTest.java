/*
 * Tests the image cache's download, disk storage, eviction of the least recently touched image,
 * sharing of one in-flight asset between two loads, retries and failure reports, all against a
 * local MockWebServer. Each test gets a new cache from setUp. It loads ImageAssets through the
 * load helper, whose shared listener appends to the loaded and failed lists. It then waits on
 * those lists, because results arrive from the cache's download threads and not from the load
 * call. setUp installs the config before it clears the static instance and calls getInstance, so
 * the cache the tests use is built under this byte limit and not left over from an earlier test.
 */
package com.bribetra.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.asset.ImageAsset;
import com.bribetra.sdk.config.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * These lists are written by listener callbacks that may run on download threads while the
     * test thread reads them in await, so a copy-on-write list lets both sides read and write
     * without locking.
     */
    private final List<Asset> loaded = new CopyOnWriteArrayList<>();
    private final List<Asset> failed = new CopyOnWriteArrayList<>();
    private final Asset.AssetListener listener = new Asset.AssetListener() {
        @Override
        public void onLoaded(Asset asset) {
            ImageCacheTest.this.loaded.add(asset);
        }

        @Override
        public void onFailed(Asset asset) {
            ImageCacheTest.this.failed.add(asset);
        }
    };
    private byte[] png;
    private ImageCache cache;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3x2 PNG whose compressed byte length is the unit the cache limit is measured in.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        this.png = out.toByteArray();
        SdkConfig config = new SdkConfig();
        // the fields that carry the download thread count and the cache byte limit: room for two images
        config.maxDownloadThreads = 2;
        // The multiply comes before the divide so integer division does not cut 5/2 down to 2. If
        // the PNG were 100 bytes, the limit would be 250: two images (200) fit and a third (300)
        // forces one eviction.
        config.imageCacheSize = this.png.length * 5 / 2;
        SdkTestSupport.useConfig(config);
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        this.cache = ImageCache.getInstance();
        // Port 0 lets the system pick a free loopback port, and server.url then builds URLs that
        // carry that port.
        this.server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    private ImageAsset load(String path) {
        ImageAsset asset = new ImageAsset(this.server.url(path).toString());
        asset.listener = this.listener;
        this.cache.load(asset);
        return asset;
    }

    private ImageAsset download(String path) throws Exception {
        // Exactly one 200 response with the PNG body is queued per call, and MockWebServer serves
        // queued responses in order, so each download consumes its own response.
        this.server.enqueue(new MockResponse().setBody(new Buffer().write(this.png)));
        final ImageAsset asset = this.load(path);
        // Blocks until the listener has recorded this particular asset as loaded, so callers can
        // inspect its file right away.
        SdkTestSupport.await(() -> this.loaded.contains(asset));
        return asset;
    }

    @Test
    public void imagesAreDownloadedCachedAndTheLeastRecentlyTouchedIsEvicted() throws Exception {
        ImageAsset first = this.download("/first.png");
        assertTrue(this.cache.isCached(first));
        ImageAsset second = this.download("/second.png");

        // Separates the touch of first in time from second's download, so the order of the two
        // touches cannot tie.
        Thread.sleep(20);
        // After this touch, second is the least recently touched. Third's download pushes the
        // total to three images, over the two-and-a-half-image limit, so second is the one removed
        // from disk and from the cache.
        this.cache.touch(first);
        this.download("/third.png");

        assertTrue(first.file.exists());
        assertFalse(second.file.exists());
        assertFalse(this.cache.isCached(second));
    }

    @Test
    public void anAssetSharedByTwoLoadsIsAbandonedWhenBothReleaseIt() throws Exception {
        // The one-second header delay keeps the download in flight while the second load and both
        // releases take place.
        this.server.enqueue(new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS)
                .setBody(new Buffer().write(this.png)));
        ImageAsset asset = this.load("/shared.png");
        // A different object with the same key, so the cache has to match the two loads by key
        // rather than by identity.
        ImageAsset again = new ImageAsset(asset.key);
        again.listener = this.listener;
        // The cache hands back the asset already loading for this key instead of starting a second
        // download.
        assertSame(asset, this.cache.load(again));

        this.cache.release(asset);
        // One holder still remains after the first release, so the shared asset is not yet marked
        // released.
        assertFalse(asset.released.get());
        this.cache.release(again);

        // Once both holders have released the asset, it is reported through onFailed; its file is
        // never written and onLoaded is never called.
        SdkTestSupport.await(() -> this.failed.contains(asset));
        assertFalse(asset.file.exists());
        assertTrue(this.loaded.isEmpty());
    }

    @Test
    public void failedDownloadsAreRetriedUpToTheLimitThenReported() throws Exception {
        // the hidden scheme prefix ("") sends every key through the plain URLConnection, where 4xx and 5xx
        // both end in an IOException: a network failure, which is retried
        this.server.enqueue(new MockResponse().setResponseCode(404));
        this.server.enqueue(new MockResponse().setResponseCode(500));
        ImageAsset asset = new ImageAsset(this.server.url("/missing.png").toString());
        asset.listener = this.listener;
        // With a limit of 2, the 404 and then the 500 each consume one attempt, which gives
        // exactly two requests before the failure is reported.
        asset.retryLimit = 2;
        this.cache.load(asset);

        SdkTestSupport.await(() -> this.failed.contains(asset));
        assertEquals(2, this.server.getRequestCount());
        assertFalse(asset.file.exists());
    }

    @Test
    public void anAnswerWithoutTheImageIsReportedAsAFailure() throws Exception {
        // A 204 response carries no body, so there is no image to store; the cache reports a
        // failure rather than a load with an empty file.
        this.server.enqueue(new MockResponse().setResponseCode(204));
        ImageAsset asset = this.load("/empty.png");

        SdkTestSupport.await(() -> this.failed.contains(asset));
        assertTrue(this.loaded.isEmpty());
        assertFalse(asset.file.exists());
    }
}
