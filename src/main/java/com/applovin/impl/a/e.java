/*
 * Six constants, a through f, with ordinals zero through five.
 */
package com.applovin.impl.a;

// The event timing a tracker lookup is for.
public enum e {
    a,
    b,
    c,
    d,
    e,
    f
}
