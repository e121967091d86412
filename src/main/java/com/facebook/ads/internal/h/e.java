package com.facebook.ads.internal.h;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.facebook.ads.internal.AdInternalUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class e {
   private static final String a_4 = e.class.getSimpleName();
   private static final String b_3;

   static {
      b_3 = com.facebook.ads.internal.server.b.b();
   }

   private final e.a c;
   private final ThreadPoolExecutor d;
   private final ConnectivityManager e_3;
   private final com.facebook.ads.internal.network.http.a f;
   private final Handler g;
   private final com.facebook.ads.internal.server.c j;
   private final long h;
   private final long i;
   private int m;
   private long n;
   private volatile boolean l;
   private final Runnable k = new Runnable() {
      public void run() {
         e.this.l = false;
         if(e.this.d.getQueue().isEmpty()) {
            (new AsyncTask<Void, Void, Void>() {
               protected Void doInBackground(Void[] unused) {
                  ++e.this.m;
                  if(e.this.n > 0L) {
                     try {
                        Thread.sleep(e.this.n);
                     } catch (InterruptedException ignored) {
                        ;
                     }
                  }

                  e.this.d();
                  return null;
               }
            }).executeOnExecutor(e.this.d, new Void[0]);
         }

      }
   };

   e(Context context, e.a callback) {
      this.c = callback;
      this.d = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
      this.e_3 = (ConnectivityManager)context.getSystemService(NativeBridge.decodeString(""));
      this.f = com.facebook.ads.internal.k.a.a.b(context);
      this.g = new Handler(Looper.getMainLooper());
      this.h = AdInternalUtils.g(context);
      this.i = AdInternalUtils.h(context);
      this.j = new com.facebook.ads.internal.server.c(context);
   }

   private void a(long delay) {
      this.g.postDelayed(this.k, delay);
   }

   private void c() {
      // Back off exponentially; after five attempts reset and wait for the idle delay.
      if(this.m >= 5) {
         this.e();
         this.b();
      } else {
         if(this.m == 1) {
            this.n = 2000L;
         } else {
            this.n *= 2L;
         }

         this.a();
      }

   }

   @WorkerThread
   private void d() {
      try {
         NetworkInfo activeNetworkInfo = this.e_3.getActiveNetworkInfo();
         if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            JSONObject data = this.c.a();
            if(data == null) {
               this.e();
               return;
            }

            JSONObject retryData = new JSONObject();
            retryData.put(NativeBridge.decodeString(""), String.valueOf(this.m));
            if(!TextUtils.isEmpty(this.j.b())) {
               retryData.put(NativeBridge.decodeString(""), this.j.b());
               this.j.a();
            }

            data.put(NativeBridge.decodeString(""), retryData);
            com.facebook.ads.internal.network.http.p postOptions = new com.facebook.ads.internal.network.http.p();
            postOptions.a(NativeBridge.decodeString(""), data.toString());
            com.facebook.ads.internal.network.http.n response = this.f.b(b_3, postOptions);
            String responseBody = response != null?response.e():null;
            if(TextUtils.isEmpty(responseBody)) {
               this.c();
               return;
            }

            if(response.a() != HttpURLConnection.HTTP_OK) {
               this.c();
               return;
            }

            JSONArray reports = new JSONArray(responseBody);
            if(!this.c.a(reports)) {
               this.c();
               return;
            }

            if(this.c.c()) {
               this.c();
               return;
            }

            this.e();
            return;
         }

         this.a(this.i);
      } catch (Exception exception) {
         this.c();
      }

   }

   private void e() {
      this.m = 0;
      this.n = 0L;
      if(this.d.getQueue().size() == 0) {
         this.c.b();
      }

   }

   void a() {
      this.l = true;
      this.g.removeCallbacks(this.k);
      this.a(this.h);
   }

   void b() {
      if(!this.l) {
         this.l = true;
         this.g.removeCallbacks(this.k);
         this.a(this.i);
      }

   }

   interface a {
      JSONObject a();

      boolean a(JSONArray array);

      void b();

      boolean c();
   }
}
