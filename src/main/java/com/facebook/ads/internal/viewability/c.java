/*
 * Lists the seventeen reasons a viewability check can end with; b.b() reports them by ordinal, so
 * a is 0 and q is 16.
 */
package com.facebook.ads.internal.viewability;

// Reasons of a viewability check, by ordinal: a not checked, b viewable, c no view, d not shown,
// e window hidden, f no visible rectangle, g no size or location, h transparent, i (none),
// j off screen sideways, k hidden at the top, l hidden at the bottom, m screen off,
// n too little area visible, o (none), p keyguard shown, q screen locked.
public enum c {
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q
}
