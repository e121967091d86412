/*
 * Report of category h.a with device stats; g logs it from f(type, adData), and storing it
 * requests a soon upload.
 */
package com.facebook.ads.internal.h;

import android.content.Context;

import app.loader.NativeBridge;

import java.util.Map;

public class n extends d {
   public n(Context context, String url, double timeOffset, String sessionId, Map<String, String> customParams) {
      super(context, url, timeOffset, sessionId, customParams);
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
