/*
 * Decodes cached asset files into bitmaps one at a time on a background thread and hands each
 * result to the listeners registered for that asset in the shared listeners map. A DownloadTask
 * submitted to executor removes the asset's listener set when decoding ends, so each registered
 * listener is called once per task, with either the bitmap or the error, through
 * ListenerNotifier.runOnMainThread.
 */
package com.bribetra.sdk.core.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.loader.NativeBridge;

import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.util.ListenerNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Décode en tâche de fond les images du cache et les remet, sur le thread principal, à leurs écouteurs.
 */
public final class ImageDownloader {

    /**
     * Reçoit l'image décodée d'un asset.
     */
    public interface Listener {
        void onImageLoaded(Asset asset, Bitmap bitmap);

        void onError(Throwable t);
    }

    private static ImageDownloader instance = null;

    /**
     * Écouteurs de chaque asset en cours de décodage.
     */
    public final Map<Asset, Set<Listener>> listeners = new HashMap<>();
    /**
     * A single worker thread means decodes run one after another, in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ImageDownloader getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads from both creating one.
        if (ImageDownloader.instance == null) {
            synchronized (ImageDownloader.class) {
                if (ImageDownloader.instance == null) {
                    ImageDownloader.instance = new ImageDownloader();
                }
            }
        }
        return ImageDownloader.instance;
    }

    /**
     * Décode le fichier de l'asset, puis le remet aux écouteurs de l'asset, qui en sont retirés.
     */
    public final class DownloadTask implements Runnable {

        private final Asset asset;

        public DownloadTask(Asset asset) {
            this.asset = asset;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                // BitmapFactory returns null rather than throwing for an unreadable image, so a
                // listener can receive onImageLoaded with a null bitmap; only thrown errors, such
                // as running out of memory, reach onError.
                bitmap = BitmapFactory.decodeFile(this.asset.file.getAbsolutePath());
            } catch (Throwable t) {
                error = t;
            }
            List<Listener> targets;
            synchronized (ImageDownloader.this.listeners) {
                // Removing and copying under the map's lock means listeners added afterwards are
                // not called by this task, and the copy can be iterated on another thread; code
                // adding listeners must lock the same map.
                Set<Listener> registered = ImageDownloader.this.listeners.remove(this.asset);
                targets = registered == null ? new ArrayList<Listener>() : new ArrayList<>(registered);
            }
            final Bitmap image = bitmap;
            final Throwable failure = error;
            ListenerNotifier.runOnMainThread(NativeBridge.spu(""), new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : targets) {
                        if (failure == null) {
                            listener.onImageLoaded(DownloadTask.this.asset, image);
                        } else {
                            listener.onError(failure);
                        }
                    }
                }
            });
        }
    }
}
