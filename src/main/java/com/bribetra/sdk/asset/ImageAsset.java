/*
 * Image asset that reads its pixel width and height from the downloaded file and shares them
 * through a static map keyed by asset key, so a later instance with the same key starts ready
 * without reading the file again.
 */
package com.bribetra.sdk.asset;

import android.graphics.BitmapFactory;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ImageAsset extends Asset {

    /**
     * Shared by all instances and guarded by synchronizing on the map itself.
     */
    private static Map<String, ImageSize> sizeCache = new HashMap<>();

    public Integer width;
    public Integer height;

    public ImageAsset(String pKey) {
        super(pKey);

        synchronized (sizeCache) {
            ImageSize s = sizeCache.get(pKey);
            if (s != null) {
                this.width = s.width;
                this.height = s.height;
            }
        }
    }

    @Override
    public final boolean isReady() {
        return this.width != null && this.height != null;
    }

    @Override
    public final void load() {
        // file must be set first; a null or undecodable file leaves both sizes null, and that
        // empty size is still cached, so later instances with this key stay not ready.
        ImageSize s = new ImageSize(this.file);

        synchronized (sizeCache) {
            sizeCache.put(this.key, s);
        }

        this.width = s.width;
        this.height = s.height;
    }

    public static final class ImageSize {

        Integer width;
        Integer height;

        ImageSize(File pFile) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;

            try {
                BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    this.width = options.outWidth;
                    this.height = options.outHeight;
                }
            } catch (Throwable t) {
                Logger.error(NativeBridge.spu(""), t);
            }
        }

    }

}
