/*
 * Exception that takes its message from NativeBridge.spu and has no cause.
 */
package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

public class u extends Exception {

  public u() {
    super(NativeBridge.spu(""));
  }
}
