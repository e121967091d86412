/*
 * Report built with a null first string, null session, null params and zero offset; category h.b,
 * no device stats.
 */
package com.facebook.ads.internal.h;

import app.loader.NativeBridge;

public class c extends d {
   public h a() {
      return h.b;
   }

   public boolean c() {
      return false;
   }

   public String b() {
      return NativeBridge.decodeString("");
   }

   protected c() {
      super(null, 0.0D, null, null);
   }
}
