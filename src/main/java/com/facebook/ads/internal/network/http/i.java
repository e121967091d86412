/*
 * A request set to GET (j.a), which is assigned after the l constructor has run.
 */
package com.facebook.ads.internal.network.http;

public class i extends l {

    public i(String urlString, p params) {
        super(urlString, params);
        this.b = j.a;
    }
}
