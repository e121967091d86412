/*
 * Logs URLs, optionally with page metrics, and typed events that carry string parameter maps; one
 * overload also takes a shared session id and an h category.
 */
package com.facebook.ads.internal.h;

import java.util.Map;

// The event logger (g): events are stored and uploaded in batches.
public interface f {
   void a(String url);

   void a(String url, com.facebook.ads.internal.k.m pageMetrics);

   void a(String eventType, Map<String, String> params);

   void a(String eventType, Map<String, String> params, String sharedSessionId, h category);

   void b(String type, Map<String, String> adInfo);

   void c(String type, Map<String, String> adInfo);

   void d(String type, Map<String, String> adData);

   void e(String type, Map<String, String> adData);

   void f(String type, Map<String, String> adData);

   void g(String type, Map<String, String> adData);
}
