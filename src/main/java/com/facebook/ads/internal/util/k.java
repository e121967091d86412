/*
 * Implementers pair a switch, c(), with the value that d() supplies.
 */
package com.facebook.ads.internal.util;

// Extra settings of an ad request: c() whether it carries d(), a value of its own.
public interface k {
    boolean c();

    String d();
}
