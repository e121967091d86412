/*
 * A single callback with no arguments; implementers receive no image or status through it.
 */
package com.facebook.ads.internal.k;

// Told when r has set its image.
public interface s {
    void a();
}
