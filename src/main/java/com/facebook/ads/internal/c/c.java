/*
 * Loads bitmaps by URL through a disk cache in the app's cache directory, where each file is named
 * by the URL's hashCode plus a fixed suffix. A lookup decodes the cached file when one exists.
 * Otherwise it reads a local file, an asset or a fetched byte array, chosen by URL prefix, and
 * writes the decoded result back as PNG. One static instance holding the application context
 * serves all callers.
 */
package com.facebook.ads.internal.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Log;

import app.loader.nsBDL;

import com.facebook.ads.internal.network.http.p;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class c {

    private static final String TAG = c.class.getSimpleName();

    private static c instance;

    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        // Locks on the application context, so all callers share one lock; the outer check skips
        // locking once the instance exists.
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            synchronized (appContext) {
                if (instance == null) {
                    instance = new c(appContext);
                }
            }
        }
        return instance;
    }

    private static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Ignore
        }
    }

    @Nullable
    private Bitmap loadLocalFile(final String url) {
        Bitmap bitmap;
        FileInputStream input = null;
        try {
            // Drops a leading prefix, whose length is taken from the string passed to length(),
            // and opens the rest as a file path.
            input = new FileInputStream(url.substring(nsBDL.spu("").length()));
            bitmap = BitmapFactory.decodeStream(input, null, null);
            // A null decode result is skipped by a(String, Bitmap), so undecodable files are never
            // cached.
            a(url, bitmap);
        } catch (IOException e) {
            Log.e(TAG, nsBDL.spu("") + url + nsBDL.spu(""), e);
            bitmap = null;
        } finally {
            closeQuietly(input);
        }
        return bitmap;
    }

    @Nullable
    private Bitmap loadAssetOrRemote(final String url) {
        Bitmap bitmap = null;
        if (url.startsWith(nsBDL.spu(""))) {
            // The asset name runs from the fixed index 9 to the end; it is not derived from the
            // prefix tested above.
            final int begin = 9;
            final int end = url.length();
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(url.substring(begin, end));
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // A failed asset read is returned without being cached
                return bitmap;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Every other URL is decoded from the bytes returned by .d() on the result of a(url,
            // null); decodeByteArray returns null for non-image bytes, and then nothing is cached.
            final byte[] data = com.facebook.ads.internal.k.a.a.a(context)
                    .a(url, (p) null)
                    .d();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        a(url, bitmap);
        return bitmap;
    }

    @Nullable
    public Bitmap a(String url) {
        // Named by String.hashCode, so URLs with equal hashes map to the same file.
        final File cachedPicture = new File(context.getCacheDir(), url.hashCode() + nsBDL.spu(""));
        if (!cachedPicture.exists()) {
            if (url.startsWith(nsBDL.spu(""))) {
                return loadLocalFile(url);
            } else {
                return loadAssetOrRemote(url);
            }
        }
        // decodeFile returns null if the cached file cannot be decoded; the source is not read
        // again in that case.
        return BitmapFactory.decodeFile(cachedPicture.getAbsolutePath());
    }

    public void a(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        final File cachedPicture = new File(context.getCacheDir(), url.hashCode() + nsBDL.spu(""));
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the image is compressed in
            // memory first so its size can be checked before anything touches disk.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            final int pictureSize = baos.size();
            // Only pictures smaller than 3 MB are written to the cache
            if (pictureSize < 3 * 1024 * 1024) {
                fos = new FileOutputStream(cachedPicture);
                baos.writeTo(fos);
                fos.flush();
            } else {
                Log.d(TAG, nsBDL.spu(""));
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, nsBDL.spu("") + cachedPicture.getAbsolutePath() + nsBDL.spu(""), e);
        } catch (IOException e) {
            Log.e(TAG, nsBDL.spu("") + url + nsBDL.spu(""), e);
        } catch (OutOfMemoryError e) {
            // Compressing a very large bitmap can exhaust memory; the error is logged and nothing
            // is cached.
            Log.e(TAG, nsBDL.spu(""), e);
        } finally {
            // Runs on every path; fos stays null when the size check skipped the write, and
            // closeQuietly ignores null.
            closeQuietly(baos);
            closeQuietly(fos);
        }
    }
}
