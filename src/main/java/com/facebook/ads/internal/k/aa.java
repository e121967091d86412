/*
 * Holds the ping's n response, set once by the constructor.
 */
package com.facebook.ads.internal.k;

import com.facebook.ads.internal.network.http.n;

// Result of a successful URL ping (z).
public class aa {
    private final n response;

    public aa(n response) {
        this.response = response;
    }
}
