/*
 * Each call returns a new h that holds the given client and callback.
 */
package com.facebook.ads.internal.network.http;

// Runs each asynchronous request as an AsyncTask (h).
public class e implements d {

    @Override
    public c a(a client, b callback) {
        return new h(client, callback);
    }
}
