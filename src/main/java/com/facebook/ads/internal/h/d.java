/*
 * Base of every event report: it records its creation time in seconds, the offset and session the
 * caller gives, and a parameter map. That map merges the caller's params with serialized device
 * stats when the subclass's c() is true, and drops null values. Subclasses fix the category (a()),
 * the label (b()) and the stats choice (c()), and i() and j() derive their checks from these.
 */
package com.facebook.ads.internal.h;

import android.content.Context;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.DeviceStatsCollector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class d {
   protected final String a;
   protected final double b;
   protected final double c;
   protected final String d;
   protected final Map<String, String> e;

   /**
    * Copies only entries with non-null values, so {x=1, y=null} becomes {x=1}; the source map must
    * be non-null.
    */
   private static Map<String, String> withoutNullValues(Map<String, String> sourceData) {
      Map<String, String> finalMap = new HashMap();
      Iterator<Map.Entry<String, String>> iterator = sourceData.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, String> entry = iterator.next();
         String key = entry.getKey();
         String value = entry.getValue();
         if(value != null) {
            finalMap.put(key, value);
         }
      }

      return finalMap;
   }

   public abstract h a();

   public abstract String b();

   public abstract boolean c();

   public d(Context context, String url, double timeOffset, String sessionId, Map<String, String> customParams) {
      this.a = url;
      // Seconds with a millisecond fraction, e.g. 1500 ms gives 1.5.
      this.b = System.currentTimeMillis() / 1000.0D;
      this.c = timeOffset;
      this.d = sessionId;
      Map<String, String> callParams = new HashMap();
      if(customParams != null && !customParams.isEmpty()) {
         callParams.putAll(customParams);
      }

      // c() is virtual and runs before subclass fields are set, so overrides must return a
      // constant; stats are put after the custom params and replace any entry with the same key.
      if(this.c()) {
         callParams.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(DeviceStatsCollector.getStatsData()));
      }

      this.e = withoutNullValues(callParams);
   }

   public d(String url, double timeOffset, String sessionId, Map<String, String> customParams) {
      this(null, url, timeOffset, sessionId, customParams);
   }

   public String d() {
      return this.a;
   }

   public double e() {
      return this.b;
   }

   public double f() {
      return this.c;
   }

   public String g() {
      return this.d;
   }

   public Map<String, String> h() {
      return this.e;
   }

   public final boolean i() {
      return this.a() == h.a;
   }

   public final boolean j() {
      return !TextUtils.isEmpty(this.a);
   }
}
