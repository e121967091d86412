/*
 * Report of category h.a with device stats; g logs it from d(type, adData), and storing it
 * requests a soon upload.
 */
package com.facebook.ads.internal.h;

import android.content.Context;

import app.loader.NativeBridge;

import java.util.Map;

public class o extends d {
   public o(Context context, String url, double timeOffset, String sessionId, Map<String, String> params) {
      super(context, url, timeOffset, sessionId, params);
   }

   public h a() {
      return h.a;
   }

   public boolean c() {
      return true;
   }

   public String b() {
      return NativeBridge.decodeString("");
   }
}
