/*
 * Report of category h.a without device stats; g logs it from b(type, adInfo), and storing it
 * requests a soon upload.
 */
package com.facebook.ads.internal.h;

import android.content.Context;

import app.loader.NativeBridge;

import java.util.Map;

public class j extends d {
   public j(Context context, String url, double timeOffset, String sessionId, Map<String, String> customData) {
      super(context, url, timeOffset, sessionId, customData);
   }

   public h a() {
      return h.a;
   }

   public boolean c() {
      return false;
   }

   public String b() {
      return NativeBridge.decodeString("");
   }
}
