/*
 * Runs one request of type l; instances are handed out by d.
 */
package com.facebook.ads.internal.network.http;

public interface c {

    void a(l request);
}
