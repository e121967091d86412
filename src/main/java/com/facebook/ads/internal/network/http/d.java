/*
 * Factory that binds a client of type a and a result callback b into a c runner.
 */
package com.facebook.ads.internal.network.http;

public interface d {

    c a(a client, b callback);
}
