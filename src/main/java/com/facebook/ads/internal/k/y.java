package com.facebook.ads.internal.k;

import app.loader.NativeBridge;

import com.facebook.ads.internal.adapters.f;

/**
 * Maps an ad format to its label
 */
public class y {

  public static String a(f adFormat) {
    String label = null;

    // A null adFormat throws NullPointerException at the switch. Formats other than b, c, d and e
    // fall to the default label.
    switch (adFormat) {
      case c:
        label = NativeBridge.spu("");
        break;
      case e:
        label = NativeBridge.spu("");
        break;
      case d:
        label = NativeBridge.spu("");
        break;
      case b:
        label = NativeBridge.spu("");
        break;
      default:
        label = NativeBridge.spu("");
    }

    return label;
  }

}
