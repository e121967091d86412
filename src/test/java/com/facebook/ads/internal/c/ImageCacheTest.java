/*
 * Tests the image cache c and the prefetch batch b against local PNG files and a MockWebServer on
 * loopback. setUp clears both static instance fields so every test starts from fresh objects. The
 * tests cover: loads served from a disk cache file named by the URL's hashCode; missing or
 * undecodable files giving null; no file descriptors left open; and batch callbacks on success, on
 * failure and across ten concurrent batches.
 */
package com.facebook.ads.internal.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.bribetra.sdk.SdkTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.start();
        // Without this reset, c.a(app) could return an instance built for an earlier test's
        // application.
        ReflectionHelpers.setStaticField(c.class, "instance", null);
        ReflectionHelpers.setStaticField(d.class, "instance", null);
        // Port 0 lets the system choose a free port; server.url later builds URLs that use it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // An image file as the fragment's image URLs name them (the prefixes telling other sources apart are hidden).
    public static String imageFile(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A real 8 x 8 PNG, so decoding succeeds and the cache has something to store.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void loadsAnImageAndServesItFromTheDiskCacheAfterwards() throws Exception {
        String url = imageFile(app, "ad.png");

        assertNotNull(c.a(app).a(url));
        // Deleting the source file proves the second load comes from the cache copy.
        assertTrue(new File(url).delete());

        assertNotNull(c.a(app).a(url));
        assertTrue(new File(app.getCacheDir(), String.valueOf(url.hashCode())).exists());
        assertNull(c.a(app).a(new File(app.getFilesDir(), "none.png").getPath()));
        // Robolectric otherwise accepts any bytes as image data. Turning that off makes the text
        // file fail to decode, so the cache must return null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(app.getFilesDir(), "text.png");
        java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
        assertNull(c.a(app).a(text.getPath()));
    }

    @Test
    public void loadingManyUncachedFilesKeepsNoFileOpen() throws Exception {
        // Counts the process's open descriptors through /proc/self/fd, which needs a Linux-like
        // host. The margin of 10 allows for unrelated descriptors, while 20 leaked streams would
        // exceed it.
        int before = new File("/proc/self/fd").list().length;
        for (int k = 0; k < 20; k++) {
            assertNotNull(c.a(app).a(imageFile(app, "file" + k + ".png")));
        }
        assertTrue(new File("/proc/self/fd").list().length < before + 10);
    }

    /**
     * Starts the batch and waits until one callback fires: a() sets "done" and b() sets "failed".
     */
    private String prefetch(b batch) throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        batch.a(new a() {
            @Override
            public void a() {
                outcome.set("done");
            }

            @Override
            public void b() {
                outcome.set("failed");
            }
        });
        SdkTestSupport.await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void prefetchesImagesAndMediaAndTellsWhenAllAreCached() throws Exception {
        server.enqueue(new MockResponse().setBody("video bytes"));
        String media = server.url("/video.mp4").toString();
        b batch = new b(app);
        batch.a(imageFile(app, "cover.png"));
        batch.b(media);

        assertEquals("done", prefetch(batch));
        // batch.c(media) gives the path of the downloaded copy, whose bytes must equal the server
        // body.
        assertEquals("video bytes", new String(java.nio.file.Files.readAllBytes(new File(batch.c(media)).toPath())));
    }

    @Test
    public void tenPrefetchesAtOnceAllFinish() throws Exception {
        final AtomicInteger done = new AtomicInteger();
        b[] batches = new b[10];
        for (int k = 0; k < batches.length; k++) {
            batches[k] = new b(app);
            batches[k].a(imageFile(app, "batch" + k + ".png"));
        }
        for (b batch : batches) {
            // Only success callbacks are counted; b() is left empty, so a failed batch never
            // reaches the target.
            batch.a(new a() {
                @Override
                public void a() {
                    done.incrementAndGet();
                }

                @Override
                public void b() {
                }
            });
        }
        // Passes only once all ten success callbacks have arrived.
        SdkTestSupport.await(() -> done.get() == batches.length);
    }

    @Test
    public void aFailedDownloadFailsThePrefetch() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String media = server.url("/gone.mp4").toString();
        b batch = new b(app);
        batch.b(media);

        assertEquals("failed", prefetch(batch));
        // A failed download leaves no cached path, so c(media) gives null.
        assertNull(batch.c(media));
    }
}
