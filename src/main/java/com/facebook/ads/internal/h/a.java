/*
 * Report whose params come from pageMetrics.a(); category h.b means logging it only sets a
 * deferred upload, and no device stats are attached.
 */
package com.facebook.ads.internal.h;

import app.loader.NativeBridge;

public class a extends d {
   public a(String url, double timeOffset, String sessionId, com.facebook.ads.internal.k.m pageMetrics) {
      super(url, timeOffset, sessionId, pageMetrics.a());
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
