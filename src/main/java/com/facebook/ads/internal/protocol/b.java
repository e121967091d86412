/*
 * Implementers supply the protocol string through a().
 */
package com.facebook.ads.internal.protocol;

// Bidding protocol of a request; its value is sent with the request.
public interface b {
  String a();
}
