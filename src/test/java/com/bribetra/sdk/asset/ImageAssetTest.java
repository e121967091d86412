/*
 * Checks that load reads an ImageAsset's width and height from its PNG file, a 3x2 bitmap written
 * into the cache directory. A new ImageAsset for the same URL is ready at once, so the bounds are
 * kept by URL beyond the first instance.
 */
package com.bribetra.sdk.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bribetra.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageAssetTest {

    @Test
    public void boundsAreReadFromThePngAndKeptForTheSameUrl() throws Exception {
        File png = new File(SdkTestSupport.start().getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageAsset asset = new ImageAsset("http://127.0.0.1/bounds.png");
        // A fresh asset whose URL has never been loaded is not ready.
        assertFalse(asset.isReady());
        // The file is assigned directly, skipping any download.
        asset.file = png;
        asset.load();

        assertEquals(Integer.valueOf(3), asset.width);
        assertEquals(Integer.valueOf(2), asset.height);
        assertTrue(new ImageAsset("http://127.0.0.1/bounds.png").isReady());
    }
}
