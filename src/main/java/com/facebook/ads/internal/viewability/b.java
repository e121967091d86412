/*
 * Holds the result of a viewability check as an immutable value: a reason from enum c, a visible
 * fraction and a string map of screen details. The shorter constructors chain to the full one,
 * which defaults the fraction to 0 and the map to empty.
 */
package com.facebook.ads.internal.viewability;

import java.util.HashMap;
import java.util.Map;

// Outcome of a viewability check: its reason, the visible fraction of the view and the screen state.
public class b {
    private final c reason;
    private final float visibleFraction;
    private final Map<String, String> screenInfo;

    public b(c reason) {
        this(reason, 0.0f);
    }

    public b(c reason, float visibleFraction) {
        this(reason, visibleFraction, null);
    }

    public b(c reason, float visibleFraction, Map<String, String> screenInfo) {
        this.reason = reason;
        this.visibleFraction = visibleFraction;
        // A null map is replaced by a new empty HashMap, so d() never returns null; a map that is
        // passed in is kept as it is, not copied.
        this.screenInfo = screenInfo == null ? new HashMap<String, String>() : screenInfo;
    }

    public boolean a() {
        // Only reason c.b counts as viewable; every other reason, including c.a, gives false.
        return reason == c.b;
    }

    public int b() {
        // Reports the reason by its ordinal, so reordering the constants of c changes every number
        // reported here.
        return reason.ordinal();
    }

    public float c() {
        return visibleFraction;
    }

    public Map<String, String> d() {
        return screenInfo;
    }
}
