/*
 * Has exactly two constants, a and b, in that ordinal order.
 */
package com.applovin.impl.a;

// Which container's identifier map a tracker lookup reads: a the media container, b the second one.
public enum d {
    a,
    b
}
