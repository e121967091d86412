/*
 * Loads the same PNG into a plain ImageView and into e through r, counting finished loads through
 * s. Once both are done, the plain view must have a drawable, and e must have both a drawable and
 * a background. The cache's static instance is cleared first so the loads go through a fresh
 * cache.
 */
package com.facebook.ads.internal.k;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ImageView;

import com.bribetra.sdk.SdkTestSupport;
import com.facebook.ads.internal.c.ImageCacheTest;
import com.facebook.ads.internal.view.e;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageIntoViewTest {
    private Application app;
    private final AtomicInteger loaded = new AtomicInteger();

    @Before
    public void setUp() {
        app = SdkTestSupport.start();
        ReflectionHelpers.setStaticField(com.facebook.ads.internal.c.c.class, "instance", null);
    }

    @Test
    public void setsTheImageAndItsBlurredCopyOnTheViews() throws Exception {
        ImageView plain = new ImageView(app);
        e blurredBehind = new e(app);
        // s has a single method, so a method reference works; each finished load increments
        // loaded.
        s callback = loaded::incrementAndGet;

        // a(callback) returns the loader, so the image path can be chained onto it.
        new r(plain).a(callback).a(ImageCacheTest.imageFile(app, "ad.png"));
        new r(blurredBehind).a(callback).a(ImageCacheTest.imageFile(app, "ad.png"));
        // Loading is asynchronous; both callbacks must arrive before the views are checked.
        SdkTestSupport.await(() -> loaded.get() == 2);

        assertNotNull(plain.getDrawable());
        assertNotNull(blurredBehind.getDrawable());
        assertNotNull(blurredBehind.getBackground());
    }
}
