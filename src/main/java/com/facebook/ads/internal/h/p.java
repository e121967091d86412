/*
 * Report with a null first string, params from trackingParams.a(), category h.b and device stats;
 * the null string makes j() false.
 */
package com.facebook.ads.internal.h;

import app.loader.NativeBridge;

public class p extends d {
   public p(double timeOffset, String sessionId, com.facebook.ads.internal.k.o trackingParams) {
      super(null, timeOffset, sessionId, trackingParams.a());
   }

   public h a() {
      return h.b;
   }

   public boolean c() {
      return true;
   }

   public String b() {
      return NativeBridge.decodeString("");
   }
}
