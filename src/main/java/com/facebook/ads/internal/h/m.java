/*
 * Report built without a Context, with category h.b and no device stats; g logs it from e(type,
 * adData) with only a deferred upload.
 */
package com.facebook.ads.internal.h;

import app.loader.NativeBridge;

import java.util.Map;

public class m extends d {
   public m(String url, double timeOffset, String sessionId, Map<String, String> customParams) {
      super(url, timeOffset, sessionId, customParams);
   }

   public h a() {
      return h.b;
   }

   public boolean c() {
      return false;
   }

   public String b() {
      return NativeBridge.decodeString("");
   }
}
