/*
 * Process-wide event logger: each public log method wraps its arguments in a report subclass of d,
 * tagged with the session start time and id, and stores it through the database. After storing, it
 * asks the uploader for a soon upload when the report's i() is true, or a deferred one otherwise.
 * As the uploader's callback it turns stored rows into a JSON payload, limited or complete, plus
 * error reports when AdInternalUtils.f allows. It also applies per-item status codes from the
 * server response and says whether rows beyond the batch limit remain.
 */
package com.facebook.ads.internal.h;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.AdInternalUtils;
import com.facebook.ads.internal.k.z;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class g implements e.a, f {
   private static final String TAG = g.class.getSimpleName();
   private final com.facebook.ads.internal.e.d database;
   private final e uploader;
   private static volatile g instance;
   private static double sessionStartTime;
   private static String sessionId;
   private final Context context;

   protected g(Context context) {
      this.database = new com.facebook.ads.internal.e.d(context);
      this.uploader = new e(context, this);
      // Schedules a deferred upload as soon as the logger exists, before any event is logged.
      this.uploader.b();
      this.context = context;
      com.facebook.ads.internal.d.a.a(context).a();
   }

   public static f a(Context context) {
      if(instance == null) {
         Context applicationContext = context.getApplicationContext();
         // Double-checked locking on the application context; the statics are written before the
         // volatile instance, so a caller that sees instance also sees the session fields.
         synchronized(applicationContext) {
            if(instance == null) {
               g logger = new g(applicationContext);
               com.facebook.ads.internal.g.h.a();
               sessionStartTime = com.facebook.ads.internal.g.h.b();
               sessionId = com.facebook.ads.internal.g.h.c();
               instance = logger;
            }
         }
      }

      return instance;
   }

   private JSONObject buildReports(int limit) {
      Cursor cursorCount = null;
      Cursor cursorData = null;

      JSONObject result;
      try {
         cursorCount = this.database.d();
         cursorData = this.database.a(limit);
         JSONObject reports = null;
         // Both sections read the same cursor: tokensToJson walks it to the end, then
         // joinedEventsToJson rewinds it and reads the event columns.
         if(cursorData.getCount() > 0) {
            reports = new JSONObject();
            reports.put(NativeBridge.decodeString(""), this.tokensToJson(cursorData));
            reports.put(NativeBridge.decodeString(""), this.joinedEventsToJson(cursorData));
         }

         // Error reports are attached only when AdInternalUtils.f is true, and on their own they
         // still make a non-null payload.
         if(AdInternalUtils.f(this.context)) {
            JSONArray errorReports = com.facebook.ads.internal.k.p.a(this.context);
            if(errorReports != null && errorReports.length() > 0) {
               if(reports == null) {
                  reports = new JSONObject();
               }

               reports.put(NativeBridge.decodeString(""), errorReports);
            }
         }

         // Null means nothing to send, which makes the uploader end the cycle without a request.
         return reports;
      } catch (JSONException exception) {
         result = null;
      } finally {
         if(cursorCount != null) {
            cursorCount.close();
         }

         if(cursorData != null) {
            cursorData.close();
         }

      }

      return result;
   }

   private JSONObject tokensToJson(Cursor cursor) throws JSONException {
      JSONObject jsonObject;
      // Column 0 becomes the key and column 1 the value, and a repeated key keeps the last row's
      // value; reading starts at the cursor's current position.
      for(jsonObject = new JSONObject(); cursor.moveToNext(); jsonObject.put(cursor.getString(0), cursor.getString(1))) {
         ;
      }

      return jsonObject;
   }

   private void logEvent(final d report) {
      // Reports whose first string is empty are only logged as errors and never stored.
      if(!report.j()) {
         Log.e(TAG, NativeBridge.decodeString("") + report.b() + NativeBridge.decodeString(""));
      } else {
         this.database.a(report, new com.facebook.ads.internal.e.a<String>() {
            public void a(int reason, String rawResponse) {
               super.a(reason, rawResponse);
               // Storage failure text is logged for every report type except c.
               if(!(report instanceof c)) {
                  g.this.b(rawResponse);
               }

            }

            public void a(String rowId) {
               super.a(rowId);
               // Category h.a reports ask for the soon upload; others only set a deferred one if
               // none is pending.
               if(report.i()) {
                  g.this.uploader.a();
               } else {
                  g.this.uploader.b();
               }

            }
         });
      }
   }

   private JSONArray eventsToJson(Cursor cursor) throws JSONException {
      JSONArray reports = new JSONArray();
      // Rewinds before reading so a cursor already moved by another pass is read from its first
      // row.
      cursor.moveToPosition(-1);

      while(cursor.moveToNext()) {
         JSONObject meta = new JSONObject();
         meta.put(NativeBridge.decodeString(""), cursor.getString(com.facebook.ads.internal.e.c.a.a));
         meta.put(NativeBridge.decodeString(""), cursor.getString(com.facebook.ads.internal.e.c.b.a));
         meta.put(NativeBridge.decodeString(""), cursor.getString(com.facebook.ads.internal.e.c.d.a));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(cursor.getDouble(com.facebook.ads.internal.e.c.e.a)));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(cursor.getDouble(com.facebook.ads.internal.e.c.f.a)));
         meta.put(NativeBridge.decodeString(""), cursor.getString(com.facebook.ads.internal.e.c.g.a));
         String paramsString = cursor.getString(com.facebook.ads.internal.e.c.h.a);
         // A null params column becomes an empty object rather than being left out.
         JSONObject params = paramsString != null?new JSONObject(paramsString):new JSONObject();
         meta.put(NativeBridge.decodeString(""), params);
         reports.put(meta);
      }

      return reports;
   }

   private JSONArray joinedEventsToJson(Cursor cursor) throws JSONException {
      JSONArray reports = new JSONArray();
      cursor.moveToPosition(-1);

      while(cursor.moveToNext()) {
         JSONObject meta = new JSONObject();
         // Columns are read by fixed position: 2, 0, 4, 5, 6 and 7 for fields and 8 for params, so
         // columns 1 and 3 are not copied into events.
         meta.put(NativeBridge.decodeString(""), cursor.getString(2));
         meta.put(NativeBridge.decodeString(""), cursor.getString(0));
         meta.put(NativeBridge.decodeString(""), cursor.getString(4));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(cursor.getDouble(5)));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(cursor.getDouble(6)));
         meta.put(NativeBridge.decodeString(""), cursor.getString(7));
         String paramsString = cursor.getString(8);
         JSONObject params = paramsString != null?new JSONObject(paramsString):new JSONObject();
         meta.put(NativeBridge.decodeString(""), params);
         reports.put(meta);
      }

      return reports;
   }

   private JSONObject buildAllReports() {
      Cursor cursorTokens = null;
      Cursor cursorData = null;

      JSONObject result;
      try {
         cursorTokens = this.database.f();
         cursorData = this.database.e();
         JSONObject reports = null;
         // Tokens and events are sent only if both queries return rows.
         if(cursorTokens.getCount() > 0 && cursorData.getCount() > 0) {
            reports = new JSONObject();
            reports.put(NativeBridge.decodeString(""), this.tokensToJson(cursorTokens));
            reports.put(NativeBridge.decodeString(""), this.eventsToJson(cursorData));
         }

         if(AdInternalUtils.f(this.context)) {
            JSONArray errorReports = com.facebook.ads.internal.k.p.a(this.context);
            if(errorReports != null && errorReports.length() > 0) {
               if(reports == null) {
                  reports = new JSONObject();
               }

               reports.put(NativeBridge.decodeString(""), errorReports);
            }
         }

         return reports;
      } catch (JSONException exception) {
         result = null;
      } finally {
         if(cursorTokens != null) {
            cursorTokens.close();
         }

         if(cursorData != null) {
            cursorData.close();
         }

      }

      return result;
   }

   public JSONObject a() {
      int limitReportsSize = AdInternalUtils.i(this.context);
      // A positive limit, e.g. 50, goes to database.a(50) for a bounded batch; zero or a negative
      // value selects buildAllReports.
      return limitReportsSize > 0?this.buildReports(limitReportsSize):this.buildAllReports();
   }

   public void a(final String url) {
      (new z()).execute(new String[]{url});
   }

   public void a(String url, com.facebook.ads.internal.k.m pageMetrics) {
      // Page-metric reports are category h.b, so they only set a deferred upload.
      this.logEvent(new a(url, sessionStartTime, sessionId, pageMetrics));
   }

   public void a(String eventType, Map<String, String> params) {
      // Empty event types are ignored; i reports have category h.a, so they trigger a soon upload.
      if(!TextUtils.isEmpty(eventType)) {
         this.logEvent(new i(this.context, eventType, sessionStartTime, sessionId, params));
      }

   }

   public void a(String eventType, Map<String, String> params, String sharedSessionId, h category) {
      this.logEvent(new l(this.context, eventType, sessionStartTime, sessionId, params, sharedSessionId, category));
   }

   public boolean a(JSONArray reports) {
      boolean canDiagnose = AdInternalUtils.f(this.context);
      boolean clearCache = false;
      boolean isEmpty = true;

      // Status 1 and 2000-2999 drop the stored event, 1000-1999 asks for a retry.
      for(int index = 0; index < reports.length(); ++index) {
         try {
            JSONObject item = reports.getJSONObject(index);
            String id = item.getString(NativeBridge.decodeString(""));
            int statusCode = item.getInt(NativeBridge.decodeString(""));
            if(statusCode == 1) {
               // With diagnostics on and the item's flag equal to 1, the row is kept and one
               // clearing call runs after the loop; otherwise the row is deleted by id.
               if(!canDiagnose || item.optInt(NativeBridge.decodeString(""), 0) != 1) {
                  this.database.a(id);
               } else {
                  clearCache = true;
               }
            } else if(statusCode >= 1000 && statusCode < 2000) {
               // Any item in 1000-1999 makes the method return false, which sends the uploader
               // into retryLater.
               isEmpty = false;
            } else if(statusCode >= 2000 && statusCode < 3000) {
               if(!canDiagnose || item.optInt(NativeBridge.decodeString(""), 0) != 1) {
                  this.database.a(id);
               } else {
                  clearCache = true;
               }
            }
         } catch (JSONException ignored) {
            // Items missing an id or status are skipped, and codes outside these ranges leave the
            // row untouched.
            ;
         }
      }

      if(clearCache) {
         com.facebook.ads.internal.k.p.b(this.context);
      }

      // Example: items with status 1 and 1500 delete the first row and return false.
      return isEmpty;
   }

   public void b() {
      // Runs when an upload cycle ends with nothing waiting in the uploader's queue.
      this.database.g();
      this.database.b();
   }

   public void b(String message) {
      Log.e(TAG, NativeBridge.decodeString("") + message);
   }

   public void b(String type, Map<String, String> adInfo) {
      if(!TextUtils.isEmpty(type)) {
         this.logEvent(new j(this.context, type, sessionStartTime, sessionId, adInfo));
      }

   }

   public void c(String type, Map<String, String> adInfo) {
      if(!TextUtils.isEmpty(type)) {
         this.logEvent(new k(this.context, type, sessionStartTime, sessionId, adInfo));
      }

   }

   public boolean c() {
      boolean hasMore = false;
      int limit = AdInternalUtils.i(this.context);
      // A limit below 1 means a() sent every row at once, so nothing can remain.
      if(limit >= 1) {
         Cursor count = null;

         try {
            count = this.database.d();
            if(count.moveToFirst()) {
               // Example: 120 stored rows with a limit of 50 gives true, so the uploader starts
               // another round.
               hasMore = count.getInt(0) > limit;
            }
         } finally {
            if(count != null) {
               count.close();
            }

         }
      }

      return hasMore;
   }

   public void d(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.logEvent(new o(this.context, type, sessionStartTime, sessionId, adData));
      }

   }

   public void e(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.logEvent(new m(type, sessionStartTime, sessionId, adData));
      }

   }

   public void f(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.logEvent(new n(this.context, type, sessionStartTime, sessionId, adData));
      }

   }

   public void g(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.logEvent(new b(this.context, type, sessionStartTime, sessionId, adData));
      }

   }
}
