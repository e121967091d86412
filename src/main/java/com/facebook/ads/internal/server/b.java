/*
 * b() fills the spu format string with the prefix that k.i.a() returns.
 */
package com.facebook.ads.internal.server;

import app.loader.NativeBridge;

// Addresses of the ad server, built on the URL prefix of the settings (k.i).
public class b {

  // Where the event logger uploads its batches.
  public static String b() {
    return String.format(NativeBridge.spu(""), com.facebook.ads.internal.k.i.a());
  }
}
