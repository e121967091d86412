/*
 * Queues image and media-key tasks, then runs a batch of them in parallel and reports success or
 * failure through a callback posted on the Handler's thread. Image tasks call the shared image
 * loader, and media tasks call the shared media cache. A batch is a copy of the queue, which is
 * cleared right after submission, so later tasks belong to the next batch.
 */
package com.facebook.ads.internal.c;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import app.loader.nsBDL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b {

    private static final String TAG = b.class.getSimpleName();

    /**
     * Shared by all instances, so at most five tasks from all batches run at the same time.
     */
    private static final ExecutorService DOWNLOAD_POOL = Executors.newFixedThreadPool(5);

    // Runs the tasks that wait for a batch, so that they never hold the pool its downloads need.
    private static final ExecutorService BATCH_EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler;

    private final c imageLoader;
    private final d mediaCache;

    private final List<Callable<Boolean>> queue;

    public b(Context context) {
        // Binds to the Looper of the constructing thread, where callbacks later run; a thread
        // without a Looper makes this throw.
        handler = new Handler();

        imageLoader = c.a(context);
        mediaCache = d.a(context);

        queue = new ArrayList<>();
    }

    // Runs all queued tasks in parallel and reports the outcome on the handler's thread.
    public void a(@Nullable final com.facebook.ads.internal.c.a callback) {
        // Copied because queue.clear() empties the original right after submit, possibly before
        // the worker reads it.
        final List<Callable<Boolean>> tasks = new ArrayList<>(queue);
        BATCH_EXECUTOR.submit(new Runnable() {

            @Override
            public void run() {
                final List<Future<Boolean>> futures = new ArrayList<>(tasks.size());
                for (Callable<Boolean> task : tasks) {
                    futures.add(DOWNLOAD_POOL.submit(task));
                }

                try {
                    // The first failure posts b() and returns without waiting for the rest, which
                    // keep running in the pool.
                    for (Future<Boolean> future : futures) {
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    Log.e(TAG, nsBDL.spu(""), ex);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.b();
                            }
                        }
                    });
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.a();
                        }
                    }
                });
            }

        });
        queue.clear();
    }

    public void a(String url) {
        queue.add(new a(url));
    }

    public void b(String key) {
        queue.add(new b_2(key));
    }

    public String c(String key) {
        return mediaCache.b(key);
    }

    private class a implements Callable<Boolean> {

        private final String url;

        public a(String url) {
            this.url = url;
        }

        /**
         * The loader's bitmap, even null, is discarded; only an exception thrown here makes
         * future.get() throw ExecutionException, so a null image still counts as success.
         */
        public Boolean a() {
            imageLoader.a(url);
            return true;
        }

        @Override
        public Boolean call() {
            return a();
        }
    }

    private class b_2 implements Callable<Boolean> {

        private final String key;

        public b_2(String key) {
            this.key = key;
        }

        public Boolean a() {
            // As with image tasks, only an exception from the cache call fails the batch.
            mediaCache.a(key);
            return true;
        }

        @Override
        public Boolean call() {
            return a();
        }
    }
}
