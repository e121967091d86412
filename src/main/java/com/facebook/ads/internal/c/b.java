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

    private static final String a = b.class.getSimpleName();

    private static final ExecutorService b_3 = Executors.newFixedThreadPool(5);

    // Runs the tasks that wait for a batch, so that they never hold the pool its downloads need.
    private static final ExecutorService g = Executors.newCachedThreadPool();

    private final Handler c_3;

    private final c d_3;
    private final d e;

    private final List<Callable<Boolean>> f;

    public b(Context context) {
        c_3 = new Handler();

        d_3 = c.a(context);
        e = d.a(context);

        f = new ArrayList<>();
    }

    // Runs all queued tasks in parallel and reports the outcome on the handler's thread.
    public void a(@Nullable final com.facebook.ads.internal.c.a callback) {
        final List<Callable<Boolean>> tasks = new ArrayList<>(f);
        g.submit(new Runnable() {

            @Override
            public void run() {
                final List<Future<Boolean>> futures = new ArrayList<>(tasks.size());
                for (Callable<Boolean> task : tasks) {
                    futures.add(b_3.submit(task));
                }

                try {
                    for (Future<Boolean> future : futures) {
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    Log.e(a, nsBDL.spu(""), ex);
                    c_3.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.b();
                            }
                        }
                    });
                    return;
                }

                c_3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.a();
                        }
                    }
                });
            }

        });
        f.clear();
    }

    public void a(String url) {
        f.add(new a(url));
    }

    public void b(String key) {
        f.add(new b_2(key));
    }

    public String c(String key) {
        return e.b(key);
    }

    private class a implements Callable<Boolean> {

        private final String b_3;

        public a(String url) {
            this.b_3 = url;
        }

        public Boolean a() {
            d_3.a(b_3);
            return true;
        }

        @Override
        public Boolean call() {
            return a();
        }
    }

    private class b_2 implements Callable<Boolean> {

        private final String b_3;

        public b_2(String key) {
            this.b_3 = key;
        }

        public Boolean a() {
            e.a(b_3);
            return true;
        }

        @Override
        public Boolean call() {
            return a();
        }
    }
}
