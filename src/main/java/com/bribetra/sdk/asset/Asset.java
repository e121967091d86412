/*
 * Holds one downloadable item's metadata, counters and timeouts, with isReady and load hooks that
 * subclasses override; the base isReady always answers true and load does nothing. Two listener
 * interfaces report load outcomes and download state. Equality rests on the raw key alone, so two
 * instances with the same key match in sets and maps.
 */
package com.bribetra.sdk.asset;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.HashUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Asset {

    public String key;
    public String source;

    public File file;
    public Integer result = null;

    public AtomicInteger refCount = new AtomicInteger(1);
    public long loadedAt = 0;
    public long ttl = 0;
    public AtomicInteger failCount = new AtomicInteger(0);

    public int maxSize;
    public int retryLimit;

    public Integer connectTimeout = null;
    public Integer readTimeout = null;

    public AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Réglage de l'utilisateur de l'asset (le genre d'image d'une publicité native).
     */
    public Object config = null;

    public AssetStateListener stateListener = null;
    public AssetListener listener = null;

    public interface AssetListener {
        void onLoaded(Asset pAsset);

        void onFailed(Asset pAsset);
    }

    public interface AssetStateListener {
        void onDownloaded(Asset pAsset);

        void onRejected(Asset pAsset);

        void onFailed(Asset pAsset);
    }

    public Asset(String pKey) {
        this.key = pKey;
        this.maxSize = 50;
        this.retryLimit = 5;
    }

    public boolean isReady() {
        return true;
    }

    public void load() {
        // noop
    }

    public final long getRemainingTtl() {
        // Time left is ttl minus the time since loadedAt, floored at zero: ttl 60000 loaded 45000
        // ms ago leaves 15000, and loaded 70000 ms ago leaves 0.
        long r = this.ttl - (System.currentTimeMillis() - this.loadedAt);
        return r >= 0 ? r : 0;
    }

    // first six characters of the hashed key
    public final String getKey() {
        // Hashes the raw key with a value from NativeBridge and keeps the first six characters, so
        // the result differs from the key field that equals compares.
        return HashUtil.hash(NativeBridge.spu(""), this.key).substring(0, 6);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Asset asset = (Asset) o;

        // key must be non-null here and in hashCode, or these calls throw NullPointerException.
        return this.key.equals(asset.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

}
