/*
 * Lazily builds one ExecutorService per HttpRequest.ExecutionMode and then reuses it, so all
 * requests of the same mode share the same threads. The shared instance comes from getInstance,
 * using double-checked locking on a volatile field.
 */
package com.bribetra.sdk.cache.executor;

import com.bribetra.sdk.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestExecutors {

    private static volatile RequestExecutors instance = null;

    public static RequestExecutors getInstance() {
        if (RequestExecutors.instance == null) {
            synchronized (RequestExecutors.class) {
                if (RequestExecutors.instance == null) {
                    RequestExecutors.instance = new RequestExecutors();
                }
            }
        }
        return instance;
    }

    private Map<HttpRequest.ExecutionMode, ExecutorService> executors;

    public RequestExecutors() {
        this.executors = new HashMap<HttpRequest.ExecutionMode, ExecutorService>();
    }

    public final ExecutorService getExecutor(HttpRequest.ExecutionMode pPolicy) {
        // Locking the map means each mode's executor is created only once, even when several
        // callers arrive together.
        synchronized (this.executors) {
            ExecutorService result = this.executors.get(pPolicy);
            if (result == null) {
                // A null mode throws NullPointerException here, after the lookup.
                switch (pPolicy) {
                    case SINGLE_THREAD:
                        result = Executors.newSingleThreadExecutor();
                        break;
                    case FIXED_POOL:
                        // At most three requests of this mode run at once; the rest wait in the
                        // queue.
                        result = Executors.newFixedThreadPool(3);
                        break;
                    case CACHED_POOL:
                        result = Executors.newCachedThreadPool();
                        break;
                }
                this.executors.put(pPolicy, result);
            }
            return result;
        }
    }
}
