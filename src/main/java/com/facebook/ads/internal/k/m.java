/*
 * Immutable record of one page load: a URL plus seven long values, built through the nested
 * builder a and flattened by a() into a string map. Each builder setter stores one value and
 * returns the builder, so calls can chain. The builder's a() copies every value, in a fixed order,
 * into the private constructor. Values that are never set stay -1, and the map writes them as the
 * text "-1".
 */
package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public class m {
    /**
     * The URL given to the builder; if it is null, the map holds null under its key.
     */
    public final String a;
    /**
     * Fields b through h hold, in order, startTime, firstPaintTime, domReadyTime, loadFinishTime,
     * bytesReceived, resourceCount and errorCount as set on the builder, or -1.
     */
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final long f;
    public final long g;
    public final long h;

    // Builder; every value not set stays -1.
    public static class a {
        private long startTime;
        private long firstPaintTime;
        private long domReadyTime;
        private long loadFinishTime;
        private long bytesReceived;
        private long resourceCount;
        private long errorCount;
        private final String url;

        public a(String url) {
            this.startTime = -1L;
            this.firstPaintTime = -1L;
            this.domReadyTime = -1L;
            this.loadFinishTime = -1L;
            this.bytesReceived = -1L;
            this.resourceCount = -1L;
            this.errorCount = -1L;
            this.url = url;
        }

        /**
         * Setters a through g map, in letter order, to the seven long values. None of them checks
         * its argument, so any negative number passes through unchanged.
         */
        public a a(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Each call builds a new m from the current values, so later setter calls do not change an
         * m that was already built.
         */
        public m a() {
            return new m(this.url, this.startTime, this.firstPaintTime, this.domReadyTime, this.loadFinishTime, this.bytesReceived, this.resourceCount, this.errorCount);
        }

        public a b(long firstPaintTime) {
            this.firstPaintTime = firstPaintTime;
            return this;
        }

        public a c(long domReadyTime) {
            this.domReadyTime = domReadyTime;
            return this;
        }

        public a d(long loadFinishTime) {
            this.loadFinishTime = loadFinishTime;
            return this;
        }

        public a e(long bytesReceived) {
            this.bytesReceived = bytesReceived;
            return this;
        }

        public a f(long resourceCount) {
            this.resourceCount = resourceCount;
            return this;
        }

        public a g(long errorCount) {
            this.errorCount = errorCount;
            return this;
        }
    }

    private m(String url, long startTime, long firstPaintTime, long domReadyTime, long loadFinishTime, long bytesReceived, long resourceCount, long errorCount) {
        this.a = url;
        this.b = startTime;
        this.c = firstPaintTime;
        this.d = domReadyTime;
        this.e = loadFinishTime;
        this.f = bytesReceived;
        this.g = resourceCount;
        this.h = errorCount;
    }

    public Map<String, String> a() {
        Map<String, String> map = new HashMap<>(7);
        // Every key comes from NativeBridge. If two keys were equal, the later put would overwrite
        // the earlier value.
        map.put(NativeBridge.spu(""), this.a);
        // String.valueOf writes each long in decimal, so 1500 becomes "1500" and an unset value
        // becomes "-1".
        map.put(NativeBridge.spu(""), String.valueOf(this.b));
        map.put(NativeBridge.spu(""), String.valueOf(this.c));
        map.put(NativeBridge.spu(""), String.valueOf(this.d));
        map.put(NativeBridge.spu(""), String.valueOf(this.e));
        map.put(NativeBridge.spu(""), String.valueOf(this.f));
        map.put(NativeBridge.spu(""), String.valueOf(this.g));
        map.put(NativeBridge.spu(""), String.valueOf(this.h));
        return map;
    }
}
