/*
 * For l events this is the category, and its constant name is what the logging database stores.
 */
package com.facebook.ads.internal.h;

// Upload category of an event: a is uploaded soon, b with the next deferred batch.
public enum h {
   a,
   b
}
