/*
 * q.a() returns a fresh copy of the constants, so q.a()[1] is b.
 */
package com.applovin.impl.a;

// The state a media file is meant for; a is the default.
public enum q {
    a,
    b,
    c;

    public static q[] a() {
        return values();
    }
}
