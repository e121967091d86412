/*
 * Keeps downloaded asset files in one directory, records each file's name, size and modification
 * time in a shared entry list, and deletes the oldest files when their recorded total exceeds a
 * byte limit. The single instance is built lazily under a class lock; building it registers a
 * config listener, starts a single-thread executor and queues a scan of the files already on disk.
 * load sends assets found on disk to a background AssetDownload job guarded by the pending set,
 * and hands others to an AssetStore with a state listener that records each downloaded file. The
 * entry list's monitor guards every size check, eviction and update, while listener callbacks are
 * posted to the main thread.
 */
package com.bribetra.sdk.download;

import app.loader.nsBDL;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.asset.Asset;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.KeyValueStore;
import com.bribetra.sdk.util.ListenerNotifier;
import com.bribetra.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Disk cache for assets, trimmed to the configured size by deleting the oldest files first.
 */
public class ImageCache {

    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed cache published by
     * another thread.
     */
    private static volatile ImageCache instance = null;

    public static ImageCache getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two caches.
        if (ImageCache.instance == null) {
            synchronized (ImageCache.class) {
                if (ImageCache.instance == null) {
                    CacheManager cacheManager = CacheManager.getInstance();
                    final ImageCache cache = new ImageCache(cacheManager, AppContext.get().getCacheDir());
                    // Published before the scan task runs, so callers may see an empty entry list
                    // and a total size of zero until the scan finishes.
                    ImageCache.instance = cache;
                    // index the files already on disk
                    cache.executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // Holding the entry lock for the whole rebuild keeps onDownloaded
                                // and touch from adding or changing entries while the list is
                                // cleared and refilled.
                                synchronized (cache.entries) {
                                    cache.entries.clear();
                                    File dir = cache.cacheDir;
                                    String prefix = filePrefix();
                                    List<File> files = new ArrayList<File>();
                                    String[] names = dir.list();
                                    // File.list returns null when the directory is missing or
                                    // cannot be read, which leaves the list empty.
                                    if (names != null) {
                                        for (String name : names) {
                                            if (name.startsWith(prefix)) {
                                                files.add(KeyValueStore.getFile(dir, name));
                                            }
                                        }
                                    }
                                    for (File file : files) {
                                        cache.entries.add(createEntry(file));
                                    }
                                    // For example, a 100 MB limit with 120 MB of scanned files
                                    // triggers evict, which deletes the oldest files until the
                                    // total is 100 MB or less.
                                    long tmpTotalSize = cache.totalSize();
                                    if (tmpTotalSize > cache.maxSize) {
                                        cache.evict();
                                    }
                                }
                            } catch (Throwable t) {
                                // Failures are logged and reported here, because nothing reads the
                                // result of the submitted task.
                                Logger.error(nsBDL.spu(""), t);
                                ErrorReportingHelper.report(nsBDL.spu(""), t);
                            }
                        }
                    });
                }
            }
        }
        return ImageCache.instance;
    }

    private CacheManager cacheManager;
    private AssetStore store;
    File cacheDir;
    /**
     * Guarded by its own monitor; its order has meaning only right after evict sorts it by age.
     */
    List<FileEntry> entries = new ArrayList<FileEntry>();
    /**
     * Assets with a queued AssetDownload; it blocks a second submission and is cleared in the
     * job's finally block and in release.
     */
    private Set<Asset> pendingAssets = new HashSet<Asset>();
    private ExecutorService executor = null;
    private final CacheManager.CacheListener configListener = new CacheManager.CacheListener() {
        @Override
        public final void onCacheUpdated(SdkConfig config) {
            // Only a positive size that differs from the current limit is taken, so zero or
            // negative values leave the limit unchanged.
            if ((ImageCache.this.maxSize != config.imageCacheSize) && (config.imageCacheSize > 0)) {
                ImageCache.this.maxSize = config.imageCacheSize;
                if (ImageCache.this.totalSize() > config.imageCacheSize) {
                    // Shrinking below the current total queues the deletion on the executor
                    // instead of running it on the thread that delivers the config update.
                    ImageCache.this.executor.submit(new EvictTask());
                }
            }
        }
    };
    /**
     * Byte limit for the recorded total; without a config the constructor uses 100 * 1024 * 1024 =
     * 104,857,600 bytes.
     */
    long maxSize;
    private Asset.AssetStateListener stateListener = new Asset.AssetStateListener() {
        @Override
        public final void onDownloaded(final Asset asset) {
            // The listener is notified before the entry is recorded and before any eviction runs.
            ImageCache.this.notifyLoaded(asset);
            synchronized (ImageCache.this.entries) {
                //储存asset缓存的文件信息
                FileEntry entry = new FileEntry();
                entry.name = asset.file.getName();
                entry.size = asset.file.length();
                entry.lastModified = asset.file.lastModified();
                ImageCache.this.entries.add(entry);
                // Summed again after the add, so the new file counts toward the limit and may
                // itself be deleted if it is the oldest.
                long tmpTotalSize = ImageCache.this.totalSize();
                if (tmpTotalSize > ImageCache.this.maxSize) {
                    ImageCache.this.evict();
                }
            }
        }

        @Override
        public final void onRejected(final Asset asset) {
            if (asset.listener != null) {
                Runnable notifyTask = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // The listener is read again on the main thread, since it may have
                            // been cleared after the task was posted.
                            Asset.AssetListener listener = asset.listener;
                            if (listener != null) {
                                listener.onFailed(asset);
                            }
                        } catch (Throwable t) {
                            Logger.error(nsBDL.spu(""), t);
                            ErrorReportingHelper.report(nsBDL.spu(""), t);
                        }
                    }
                };
                ListenerNotifier.runOnMainThread(nsBDL.spu(""), notifyTask);
            }
        }

        @Override
        public final void onFailed(final Asset asset) {
            if (asset.listener != null) {
                Runnable notifyTask = new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            Asset.AssetListener listener = asset.listener;
                            if (listener != null) {
                                listener.onFailed(asset);
                            }
                        } catch (Throwable t) {
                            Logger.error(nsBDL.spu(""), t);
                            ErrorReportingHelper.report(nsBDL.spu(""), t);
                        }
                    }
                };
                ListenerNotifier.runOnMainThread(nsBDL.spu(""), notifyTask);
            }
        }
    };

    /** evicts cache on a background thread */
    private final class EvictTask implements Runnable {
        @Override
        public final void run() {
            try {
                ImageCache.this.evict();
            } catch (Throwable t) {
                Logger.error(nsBDL.spu(""), t);
                ErrorReportingHelper.report(nsBDL.spu(""), t);
            }
        }
    }

    /**
     * Takes size and modification time when called; for a missing file File returns 0 for both.
     */
    static FileEntry createEntry(File file) {
        FileEntry entry = new FileEntry();
        entry.name = file.getName();
        entry.size = file.length();
        entry.lastModified = file.lastModified();
        return entry;
    }

    /** prefix of the names of the files written by this cache */
    static String filePrefix() {
        return nsBDL.spu("");
    }

    /** deletes the oldest files until the cache fits into maxSize */
    final void evict() {
        // Sorted ascending, so index 0 is the oldest file; Collections.sort is stable, so equal
        // times keep their order.
        synchronized (this.entries) {
            // sort by lastmodified
            Collections.sort(this.entries, new Comparator<FileEntry>() {
                @Override
                public int compare(FileEntry lhs, FileEntry rhs) {
                    return lhs.lastModified < rhs.lastModified ? -1 : (lhs.lastModified == rhs.lastModified ? 0 : 1);
                }
            });
            long tmpTotalSize = this.totalSize();
            // For example, limit 10 with sizes 4, 5, 6 from oldest to newest: 15 drops to 11, then
            // to 6, and the loop stops; the size guard ends the loop once the list is empty.
            while (tmpTotalSize > this.maxSize && this.entries.size() > 0) {
                FileEntry evictEntry = this.entries.remove(0);
                KeyValueStore.getFile(this.cacheDir, evictEntry.name).delete();
                // The recorded size is subtracted whether or not the delete call succeeded.
                tmpTotalSize -= evictEntry.size;
            }
        }
    }

    /**
     * Sums the recorded sizes, not the sizes now on disk; the monitor is reentrant, so callers
     * already holding the entry lock can call it.
     */
    final long totalSize() {
        synchronized (this.entries) {
        long total = 0L;
        for (FileEntry entry : this.entries)
            total += entry.size;
        return total;
    }

    }

    /** takes assets off the queue and downloads them one by one */
    private final class AssetDownload implements Runnable {
        /** our asset */
        private Asset asset = null;

        /** creates a new async download job */
        public AssetDownload(Asset asset) {
            this.asset = asset;
        }

        /**
         * download asset
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public final void run() {
            try {
                // Set by release once the reference count reaches zero, so a queued job skips
                // loading an asset nobody holds.
                if (this.asset.released.get()) {
                    // flag set on release, nothing left to do
                    return;
                }
                if (!this.asset.isReady()) {
                    this.asset.load();
                }
                // Listeners are told the asset is loaded even when it was already ready before
                // this job ran.
                ImageCache.this.notifyLoaded(this.asset);
            } catch (Throwable t) {
                Logger.error(nsBDL.spu(""), t);
                ErrorReportingHelper.report(nsBDL.spu(""), t);
            } finally {
                // Removed even after a failure, so a later load can queue the asset again.
                synchronized (ImageCache.this.pendingAssets) {
                    ImageCache.this.pendingAssets.remove(this.asset);
                }
            }
        }
    }

    /**
     * Snapshot of one cached file used for size accounting and age ordering.
     */
    static final class FileEntry {
        public String name;
        public long size;
        public long lastModified;
    }

    private ImageCache(CacheManager cacheManager, File cacheDir){
        this.cacheManager = cacheManager;
        this.store = new AssetStore(this.cacheManager);
        this.cacheDir = cacheDir;
        SdkConfig cfg = this.cacheManager.getValidEntry(true, true);
        this.maxSize = cfg != null ? cfg.imageCacheSize : 100 * 1024 * 1024;
        this.executor = Executors.newSingleThreadExecutor();
        // Added under the list's own monitor, the same lock the manager's listener list is guarded
        // by here.
        synchronized (this.cacheManager.listeners) {
            this.cacheManager.listeners.add(this.configListener);
        }
    }

    private File cacheFile(Asset asset) {
        // The name is a prefix string followed by the asset key, so each key maps to exactly one
        // file in the cache directory.
        return KeyValueStore.getFile(this.cacheDir, nsBDL.spu("") + asset.getKey());
    }

    private boolean isOnDisk(Asset asset) {
        // Assigns the cache file as a side effect, so later code can rely on asset.file being set.
        if (asset.file == null) {
            asset.file = cacheFile(asset);
        }
        return asset.file.exists();
    }

    private void notifyLoaded(final Asset asset) {
        if (asset.listener != null) {
            Runnable notifyTask = new Runnable() {
                @Override
                public final void run() {
                    try {
                        Asset.AssetListener listener = asset.listener;
                        if (listener != null) {
                            listener.onLoaded(asset);
                        }
                    } catch (Throwable t) {
                        Logger.error(nsBDL.spu(""), t);
                        ErrorReportingHelper.report(nsBDL.spu(""), t);
                    }
                }
            };
            ListenerNotifier.runOnMainThread(nsBDL.spu(""), notifyTask);
        }
    }

    /** loads an asset asynchronously */
    public final Asset load(Asset asset) {
        if (asset.file == null)
            asset.file = cacheFile(asset);

        // A file already on disk needs only loading, not a download.
        if (this.isOnDisk(asset)) {
            synchronized (this.pendingAssets) {
                if (this.pendingAssets.contains(asset)) {
                    // already being downloaded
                    return asset;
                }
                // A ready asset is reported at once without using the executor.
                if (asset.isReady()) {
                    this.notifyLoaded(asset);
                } else {
                    this.pendingAssets.add(asset);
                    // load it on the executor
                    this.executor.submit(new AssetDownload(asset));
                }
            }
        } else {
            // Attached so that a finished download reaches onDownloaded and is recorded in the
            // entry list.
            asset.stateListener = this.stateListener;
            // not on disk yet: let the store fetch it
            Asset stored = this.store.resolve(asset);
            // The store may return an earlier instance for the same key instead of the one passed
            // in.
            if (stored != asset) {
                // asset already existed, might have previous settings from
                // earlier loads
                // override with currently set on incoming asset
                stored.stateListener = this.stateListener;
                stored.listener = asset.listener;
                asset = stored;
            }
        }
        // Callers should use the returned asset, which may differ from the argument.
        return asset;

    }

    public final boolean isCached(Asset asset) {
        // True only when the file exists and the asset also reports itself ready.
        return this.isOnDisk(asset) && asset.isReady();
    }

    /**
     * Requires asset.file to be set, as load or isOnDisk do.
     */
    public final void touch(final Asset asset) {
        final long now = System.currentTimeMillis();
        // The file time changes at once on the caller's thread, while the entry is updated later
        // on the executor, after any queued scan.
        asset.file.setLastModified(now);

        this.executor.submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    synchronized (ImageCache.this.entries) {
                        for (FileEntry entry : ImageCache.this.entries) {
                            // Entries are matched by file name; every matching entry gets the new
                            // time.
                            if (entry.name.equals(filePrefix() + asset.getKey())) {
                                entry.lastModified = now;
                            }
                        }
                    }
                } catch (Throwable t) {
                    Logger.error(nsBDL.spu(""), t);
                    ErrorReportingHelper.report(nsBDL.spu(""), t);
                }
            }
        });
    }

    /**
     * release unused recources by reducing its reference count and removing the asset from the pool of available
     * assets if appropriate
     */
    public final void release(Asset asset) {
        // For example, a reference count of 2 drops to 1 and the asset stays; at 1 it drops to 0,
        // is marked released and leaves the store.
        AssetStore assetStore = this.store;
        String id = asset.key;
        // Find, decrement and remove happen under the store's lock, so two releases of one key
        // cannot both see zero.
        synchronized (assetStore.assets) {
            Asset stored = assetStore.find(id);
            if (stored != null && stored.refCount.decrementAndGet() == 0) {
                stored.released.set(true);
                assetStore.assets.remove(stored);
            }
        }
        synchronized (this.pendingAssets) {
            // The asset leaves the pending set even while references remain, so a later load can
            // queue it again.
            this.pendingAssets.remove(asset);
        }
    }
}//class
