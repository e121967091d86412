package com.facebook.ads.internal.c;

// Told by b when its queued prefetch tasks are done: a() all succeeded, b() one failed.
public interface a {

    void a();

    void b();
}
