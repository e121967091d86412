/*
 * The constructor copies any custom data into a new map and adds the shared session id under a
 * fixed key before handing the map to d. The caller's map is therefore never changed, and a null
 * map still yields a map with one entry.
 */
package com.facebook.ads.internal.h;

import android.content.Context;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;

// An event of a given category, sent with the session id it shares with other events.
public class l extends d {
   private final h category;

   public l(
           Context context,
           String url,
           double timeOffset,
           String sessionId,
           Map<String, String> customData,
           String sharedSessionId,
           h category) {
      super(context, url, timeOffset, sessionId, withSharedSessionId(customData, sharedSessionId));
      this.category = category;
   }

   private static Map<String, String> withSharedSessionId(Map<String, String> customData, String sharedSessionId) {
      Map<String, String> params = new HashMap<>();
      if (customData != null) {
         params.putAll(customData);
      }
      // Put after the copy, so it replaces any value the caller had under the same key.
      params.put(NativeBridge.decodeString(""), sharedSessionId);
      return params;
   }

   /**
    * Returns the category given to the constructor, which is what d stores in the category column.
    */
   public h a() {
      return this.category;
   }

   public boolean c() {
      return true;
   }

   public String b() {
      return NativeBridge.decodeString("");
   }
}
