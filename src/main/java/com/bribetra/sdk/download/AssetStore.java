/*
 * Keeps the assets in use and starts at most one download per key, sharing the stored asset among
 * later requests through its reference count. resolve either reuses a known asset or adds it and
 * calls start, which runs a DownloadJob on an idle or new pool thread, or queues it when the pool
 * needs no thread. Finished jobs call back into the listener methods, which pull the next queued
 * job and notify the asset's stateListener; rejected and failed assets leave the list, so a later
 * resolve downloads them again.
 */
package com.bribetra.sdk.download;

import android.os.Handler;
import android.os.HandlerThread;

import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.core.thread.ThreadPool;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Assets en cours d'utilisation, téléchargés une seule fois chacun sur le ThreadPool.
 */
final class AssetStore implements DownloadJob.Listener {

    final List<Asset> assets = new ArrayList<>();
    private final Deque<DownloadJob> queue = new ArrayDeque<>();
    private final ThreadPool pool;

    AssetStore(CacheManager cacheManager) {
        this.pool = new ThreadPool(cacheManager);
    }

    /**
     * @return l'asset déjà connu sous la même clé (une référence de plus), sinon l'asset donné, dont le
     * téléchargement commence
     */
    Asset resolve(Asset asset) {
        synchronized (this.assets) {
            // find takes the same monitor again, which Java allows on one thread; checking and
            // adding under a single lock keeps two callers from both downloading one key.
            Asset stored = this.find(asset.key);
            if (stored != null) {
                stored.refCount.incrementAndGet();
                return stored;
            }
            this.assets.add(asset);
        }
        this.start(new DownloadJob(asset, this));
        return asset;
    }

    Asset find(String id) {
        synchronized (this.assets) {
            for (Asset asset : this.assets) {
                if (asset.key.equals(id)) {
                    return asset;
                }
            }
        }
        return null;
    }

    // Lance la tâche sur un thread libre ou nouveau, sinon la met en attente
    private void start(DownloadJob job) {
        // idleThreads also serves as the lock for the waiting queue, which next takes as well, so
        // both methods see pool and queue consistently.
        synchronized (this.pool.idleThreads) {
            if (!this.pool.needsThread()) {
                if (this.pool.canQueue()) {
                    this.queue.add(job);
                }
                return;
            }
            HandlerThread thread = this.pool.idleThreads.poll();
            if (thread == null) {
                thread = this.pool.createThread();
            }
            Handler handler = this.pool.handlers.get(thread);
            DownloadTask task = new DownloadTask(job);
            this.pool.attach(task, handler);
            handler.post(task);
        }
    }

    // Le thread de la tâche terminée est libre : il prend la suivante
    private void next() {
        DownloadJob job;
        synchronized (this.pool.idleThreads) {
            job = this.queue.poll();
        }
        if (job != null) {
            this.start(job);
        }
    }

    private void remove(Asset asset) {
        synchronized (this.assets) {
            this.assets.remove(asset);
        }
    }

    @Override
    public void onDownloaded(DownloadJob job) {
        // next runs before the asset's listener, so the queue advances even if that listener
        // throws; a downloaded asset stays listed for reuse.
        this.next();
        if (job.asset.stateListener != null) {
            job.asset.stateListener.onDownloaded(job.asset);
        }
    }

    @Override
    public void onRejected(DownloadJob job) {
        this.remove(job.asset);
        this.next();
        if (job.asset.stateListener != null) {
            job.asset.stateListener.onRejected(job.asset);
        }
    }

    @Override
    public void onFailure(DownloadJob job, int failureCount, boolean recognizedException, boolean dueToNetwork) {
        // Only network failures are retried, by restarting the same job; with retryLimit 3,
        // failures 1 and 2 retry and the third gives up.
        if (dueToNetwork && failureCount < job.asset.retryLimit) {
            this.start(job);
            return;
        }
        this.remove(job.asset);
        this.next();
        if (job.asset.stateListener != null) {
            job.asset.stateListener.onFailed(job.asset);
        }
    }
}
