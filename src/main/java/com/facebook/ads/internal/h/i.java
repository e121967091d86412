/*
 * Report of category h.a with device stats; g logs it from a(eventType, params), and storing it
 * asks the uploader for a soon upload.
 */
package com.facebook.ads.internal.h;

import android.content.Context;

import app.loader.NativeBridge;

import java.util.Map;

public class i extends d {
   public i(Context context, String url, double timeOffset, String sessionId, Map<String, String> customData) {
      super(context, url, timeOffset, sessionId, customData);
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
