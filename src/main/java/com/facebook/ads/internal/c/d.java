/*
 * Gives process-wide access to a store object that is built once, on a background single-thread
 * executor, when the first instance is created. Each call waits up to 500 ms for the store. If the
 * store is not ready or its creation failed, writes do nothing and reads return null.
 */
package com.facebook.ads.internal.c;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import app.loader.nsBDL;

import com.facebook.ads.internal.j.b.f;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class d {

    private static final String TAG = d.class.getSimpleName();

    private static d instance;

    private final Future<f> store;

    private d(final Context context) {
        // Creation runs off the calling thread, so constructing d does not wait for it.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        store = executor.submit(new Callable<f>() {
            @Override
            public f call() {
                return new f(context);
            }
        });
    }

    public static d a(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            synchronized (appContext) {
                if (instance == null) {
                    instance = new d(appContext);
                }
            }
        }
        return instance;
    }

    // Waits at most 500 ms for the store to be created; null if it is not ready.
    @Nullable
    private f awaitStore() {
        f storage;
        try {
            // A failed creation stays in the Future, so every later call also gets
            // ExecutionException and null; a timeout fails only this call.
            storage = store.get(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.e(TAG, nsBDL.spu(""), e);
            storage = null;
        }
        return storage;
    }

    public void a(String key) {
        f storage = awaitStore();
        if (storage != null) {
            storage.a(key);
        }
    }

    @Nullable
    public String b(String key) {
        f storage = awaitStore();
        // Null means either that the store was not ready in time or that its lookup returned null;
        // callers cannot tell these apart.
        return storage == null
                ? null
                : storage.b(key);
    }
}
