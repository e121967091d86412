/*
 * Tests the two native image views: AdImageView decodes an asset's file into its drawable, and
 * ConfiguredImageView takes its maximum width and height from NativeAdConfig. Each view passes a
 * click to the ad set in its ad field, and a TestNativeAdapter records that click as "click".
 */
package com.bribetra.sdk.k.image;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bribetra.sdk.SdkTestSupport;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.download.ImageCache;
import com.bribetra.sdk.mediation.nativead2.TestNativeAdapter;
import com.bribetra.sdk.nativead.loader.config.NativeAdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageViewsTest {

    private final TestNativeAdapter adapter = new TestNativeAdapter("net");
    private Context context;

    @Before
    public void setUp() {
        this.context = SdkTestSupport.start();
        // Clears the ImageCache singleton so that each test starts without a cache built by
        // another test.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
    }

    @Test
    public void theAdImageViewShowsTheCachedImageAndSendsClicksToTheNetwork() throws Exception {
        AdImageView view = new AdImageView(this.context);
        view.ad = this.adapter.addAd("title", null);
        // The key is not a URL. The file is written by hand and handed over through onLoaded, so
        // no download happens.
        Asset asset = new Asset("image");
        asset.file = new File(this.context.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(asset.file)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        view.onLoaded(asset);
        // A bitmap width of 3 shows the PNG written above was decoded into the view.
        assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        view.performClick();
        // One click becomes exactly one "click" entry in the adapter's calls.
        assertEquals(Arrays.asList("click"), this.adapter.calls);
    }

    @Test
    public void theConfiguredImageViewTakesItsMaxSizeFromTheConfigAndSendsClicksToTheNetwork() {
        NativeAdConfig config = new NativeAdConfig();
        config.width = 40;
        config.height = 30;
        ConfiguredImageView view = new ConfiguredImageView(this.context, config);
        view.performClick(); // no ad yet: nothing to click
        view.ad = this.adapter.addAd("title", null);

        // Width 40 and height 30 come straight from the config's width and height.
        assertEquals(40, view.getMaxWidth());
        assertEquals(30, view.getMaxHeight());
        view.performClick();
        // The click made before an ad was set recorded nothing, so the list holds only this click.
        assertEquals(Arrays.asList("click"), this.adapter.calls);
    }
}
