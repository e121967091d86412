/*
 * Result callback of a request: one a receives the n response, the other receives the failure.
 */
package com.facebook.ads.internal.network.http;

public interface b {

    void a(n response);

    void a(Exception e);
}
