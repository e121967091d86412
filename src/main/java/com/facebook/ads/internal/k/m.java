package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

public class m {
    public final String a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final long f;
    public final long g;
    public final long h;

    // Builder; every value not set stays -1.
    public static class a {
        private long b;
        private long c;
        private long d;
        private long e;
        private long f;
        private long g;
        private long h;
        private final String a;

        public a(String url) {
            this.b = -1L;
            this.c = -1L;
            this.d = -1L;
            this.e = -1L;
            this.f = -1L;
            this.g = -1L;
            this.h = -1L;
            this.a = url;
        }

        public a a(long startTime) {
            this.b = startTime;
            return this;
        }

        public m a() {
            return new m(this.a, this.b, this.c, this.d, this.e, this.f, this.g, this.h);
        }

        public a b(long firstPaintTime) {
            this.c = firstPaintTime;
            return this;
        }

        public a c(long domReadyTime) {
            this.d = domReadyTime;
            return this;
        }

        public a d(long loadFinishTime) {
            this.e = loadFinishTime;
            return this;
        }

        public a e(long bytesReceived) {
            this.f = bytesReceived;
            return this;
        }

        public a f(long resourceCount) {
            this.g = resourceCount;
            return this;
        }

        public a g(long errorCount) {
            this.h = errorCount;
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
        map.put(NativeBridge.spu(""), this.a);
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
