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
   private static final String a_4 = g.class.getSimpleName();
   private final com.facebook.ads.internal.e.d f;
   private final e e;
   private static volatile g b;
   private static double c_3;
   private static String d;
   private final Context g_3;

   protected g(Context context) {
      this.f = new com.facebook.ads.internal.e.d(context);
      this.e = new e(context, this);
      this.e.b();
      this.g_3 = context;
      com.facebook.ads.internal.d.a.a(context).a();
   }

   public static f a(Context context) {
      if(b == null) {
         Context applicationContext = context.getApplicationContext();
         synchronized(applicationContext) {
            if(b == null) {
               g logger = new g(applicationContext);
               com.facebook.ads.internal.g.h.a();
               c_3 = com.facebook.ads.internal.g.h.b();
               d = com.facebook.ads.internal.g.h.c();
               b = logger;
            }
         }
      }

      return b;
   }

   private JSONObject a(int limit) {
      Cursor cursorCount = null;
      Cursor cursorData = null;

      JSONObject result;
      try {
         cursorCount = this.f.d();
         cursorData = this.f.a(limit);
         JSONObject reports = null;
         if(cursorData.getCount() > 0) {
            reports = new JSONObject();
            reports.put(NativeBridge.decodeString(""), this.a(cursorData));
            reports.put(NativeBridge.decodeString(""), this.c(cursorData));
         }

         if(AdInternalUtils.f(this.g_3)) {
            JSONArray errorReports = com.facebook.ads.internal.k.p.a(this.g_3);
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
         if(cursorCount != null) {
            cursorCount.close();
         }

         if(cursorData != null) {
            cursorData.close();
         }

      }

      return result;
   }

   private JSONObject a(Cursor db) throws JSONException {
      JSONObject jsonObject;
      for(jsonObject = new JSONObject(); db.moveToNext(); jsonObject.put(db.getString(0), db.getString(1))) {
         ;
      }

      return jsonObject;
   }

   private void a(final d report) {
      if(!report.j()) {
         Log.e(a_4, NativeBridge.decodeString("") + report.b() + NativeBridge.decodeString(""));
      } else {
         this.f.a(report, new com.facebook.ads.internal.e.a<String>() {
            public void a(int reason, String rawResponse) {
               super.a(reason, rawResponse);
               if(!(report instanceof c)) {
                  g.this.b(rawResponse);
               }

            }

            public void a(String rowId) {
               super.a(rowId);
               if(report.i()) {
                  g.this.e.a();
               } else {
                  g.this.e.b();
               }

            }
         });
      }
   }

   private JSONArray b(Cursor db) throws JSONException {
      JSONArray reports = new JSONArray();
      db.moveToPosition(-1);

      while(db.moveToNext()) {
         JSONObject meta = new JSONObject();
         meta.put(NativeBridge.decodeString(""), db.getString(com.facebook.ads.internal.e.c.a.a));
         meta.put(NativeBridge.decodeString(""), db.getString(com.facebook.ads.internal.e.c.b.a));
         meta.put(NativeBridge.decodeString(""), db.getString(com.facebook.ads.internal.e.c.d.a));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(db.getDouble(com.facebook.ads.internal.e.c.e.a)));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(db.getDouble(com.facebook.ads.internal.e.c.f.a)));
         meta.put(NativeBridge.decodeString(""), db.getString(com.facebook.ads.internal.e.c.g.a));
         String paramsString = db.getString(com.facebook.ads.internal.e.c.h.a);
         JSONObject params = paramsString != null?new JSONObject(paramsString):new JSONObject();
         meta.put(NativeBridge.decodeString(""), params);
         reports.put(meta);
      }

      return reports;
   }

   private JSONArray c(Cursor db) throws JSONException {
      JSONArray reports = new JSONArray();
      db.moveToPosition(-1);

      while(db.moveToNext()) {
         JSONObject meta = new JSONObject();
         meta.put(NativeBridge.decodeString(""), db.getString(2));
         meta.put(NativeBridge.decodeString(""), db.getString(0));
         meta.put(NativeBridge.decodeString(""), db.getString(4));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(db.getDouble(5)));
         meta.put(NativeBridge.decodeString(""), com.facebook.ads.internal.k.h.a(db.getDouble(6)));
         meta.put(NativeBridge.decodeString(""), db.getString(7));
         String paramsString = db.getString(8);
         JSONObject params = paramsString != null?new JSONObject(paramsString):new JSONObject();
         meta.put(NativeBridge.decodeString(""), params);
         reports.put(meta);
      }

      return reports;
   }

   private JSONObject d() {
      Cursor cursorCount = null;
      Cursor cursorData = null;

      JSONObject result;
      try {
         cursorCount = this.f.f();
         cursorData = this.f.e();
         JSONObject reports = null;
         if(cursorCount.getCount() > 0 && cursorData.getCount() > 0) {
            reports = new JSONObject();
            reports.put(NativeBridge.decodeString(""), this.a(cursorCount));
            reports.put(NativeBridge.decodeString(""), this.b(cursorData));
         }

         if(AdInternalUtils.f(this.g_3)) {
            JSONArray errorReports = com.facebook.ads.internal.k.p.a(this.g_3);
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
         if(cursorCount != null) {
            cursorCount.close();
         }

         if(cursorData != null) {
            cursorData.close();
         }

      }

      return result;
   }

   public JSONObject a() {
      int limitReportsSize = AdInternalUtils.i(this.g_3);
      return limitReportsSize > 0?this.a(limitReportsSize):this.d();
   }

   public void a(final String rowId) {
      (new z()).execute(new String[]{rowId});
   }

   public void a(String url, com.facebook.ads.internal.k.m pageMetrics) {
      this.a(new a(url, c_3, d, pageMetrics));
   }

   public void a(String eventType, Map<String, String> params) {
      if(!TextUtils.isEmpty(eventType)) {
         this.a(new i(this.g_3, eventType, c_3, d, params));
      }

   }

   public void a(String eventType, Map<String, String> params, String sharedSessionId, h category) {
      this.a(new l(this.g_3, eventType, c_3, d, params, sharedSessionId, category));
   }

   public boolean a(JSONArray reports) {
      boolean canDiagnose = AdInternalUtils.f(this.g_3);
      boolean clearCache = false;
      boolean isEmpty = true;

      // Status 1 and 2000-2999 drop the stored event, 1000-1999 asks for a retry.
      for(int index = 0; index < reports.length(); ++index) {
         try {
            JSONObject item = reports.getJSONObject(index);
            String id = item.getString(NativeBridge.decodeString(""));
            int statusCode = item.getInt(NativeBridge.decodeString(""));
            if(statusCode == 1) {
               if(!canDiagnose || item.optInt(NativeBridge.decodeString(""), 0) != 1) {
                  this.f.a(id);
               } else {
                  clearCache = true;
               }
            } else if(statusCode >= 1000 && statusCode < 2000) {
               isEmpty = false;
            } else if(statusCode >= 2000 && statusCode < 3000) {
               if(!canDiagnose || item.optInt(NativeBridge.decodeString(""), 0) != 1) {
                  this.f.a(id);
               } else {
                  clearCache = true;
               }
            }
         } catch (JSONException ignored) {
            ;
         }
      }

      if(clearCache) {
         com.facebook.ads.internal.k.p.b(this.g_3);
      }

      return isEmpty;
   }

   public void b() {
      this.f.g();
      this.f.b();
   }

   public void b(String message) {
      Log.e(a_4, NativeBridge.decodeString("") + message);
   }

   public void b(String type, Map<String, String> adInfo) {
      if(!TextUtils.isEmpty(type)) {
         this.a(new j(this.g_3, type, c_3, d, adInfo));
      }

   }

   public void c(String type, Map<String, String> adInfo) {
      if(!TextUtils.isEmpty(type)) {
         this.a(new k(this.g_3, type, c_3, d, adInfo));
      }

   }

   public boolean c() {
      boolean hasMore = false;
      int limit = AdInternalUtils.i(this.g_3);
      if(limit >= 1) {
         Cursor count = null;

         try {
            count = this.f.d();
            if(count.moveToFirst()) {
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
         this.a(new o(this.g_3, type, c_3, d, adData));
      }

   }

   public void e(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.a(new m(type, c_3, d, adData));
      }

   }

   public void f(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.a(new n(this.g_3, type, c_3, d, adData));
      }

   }

   public void g(String type, Map<String, String> adData) {
      if(!TextUtils.isEmpty(type)) {
         this.a(new b(this.g_3, type, c_3, d, adData));
      }

   }
}
