package com.facebook.ads.internal.viewability;

import java.util.HashMap;
import java.util.Map;

// Outcome of a viewability check: its reason, the visible fraction of the view and the screen state.
public class b {
    private final c d;
    private final float e;
    private final Map<String, String> f;

    public b(c reason) {
        this(reason, 0.0f);
    }

    public b(c reason, float visibleFraction) {
        this(reason, visibleFraction, null);
    }

    public b(c reason, float visibleFraction, Map<String, String> screenInfo) {
        this.d = reason;
        this.e = visibleFraction;
        this.f = screenInfo == null ? new HashMap<String, String>() : screenInfo;
    }

    public boolean a() {
        return d == c.b;
    }

    public int b() {
        return d.ordinal();
    }

    public float c() {
        return e;
    }

    public Map<String, String> d() {
        return f;
    }
}
