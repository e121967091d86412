/*
 * Drives batched uploads of stored reports: a main-thread Handler posts uploadRunnable after a
 * soon or deferred delay, and it hands one AsyncTask at a time to a single-thread executor. The
 * worker sleeps any backoff, asks the callback for a JSON payload, POSTs it with the attempt
 * count, and feeds the parsed response back to the callback. Failures go through retryLater, while
 * success or an empty payload goes through endUpload, which resets the counters and notifies the
 * callback.
 */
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
   private static final String TAG = e.class.getSimpleName();
   private static final String UPLOAD_URL;

   static {
      UPLOAD_URL = com.facebook.ads.internal.server.b.b();
   }

   private final e.a callback;
   private final ThreadPoolExecutor executor;
   private final ConnectivityManager connectivityManager;
   private final com.facebook.ads.internal.network.http.a httpClient;
   private final Handler handler;
   private final com.facebook.ads.internal.server.c pendingData;
   private final long soonDelayMs;
   private final long deferredDelayMs;
   /**
    * Incremented on the worker before each try and reset by endUpload, so the first try sends 1.
    */
   private int attempts;
   private long backoffMs;
   /**
    * True from posting until the runnable fires; b() skips reposting while it is set, a() reposts
    * regardless.
    */
   private volatile boolean scheduled;
   private final Runnable uploadRunnable = new Runnable() {
      public void run() {
         e.this.scheduled = false;
         // Submits only when no task waits in the executor queue, so repeated posts don't stack
         // uploads behind a running one.
         if(e.this.executor.getQueue().isEmpty()) {
            (new AsyncTask<Void, Void, Void>() {
               protected Void doInBackground(Void[] unused) {
                  ++e.this.attempts;
                  if(e.this.backoffMs > 0L) {
                     try {
                        Thread.sleep(e.this.backoffMs);
                     } catch (InterruptedException ignored) {
                        ;
                     }
                  }

                  e.this.upload();
                  return null;
               }
            }).executeOnExecutor(e.this.executor, new Void[0]);
         }

      }
   };

   e(Context context, e.a callback) {
      this.callback = callback;
      this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
      this.connectivityManager = (ConnectivityManager)context.getSystemService(NativeBridge.decodeString(""));
      this.httpClient = com.facebook.ads.internal.k.a.a.b(context);
      this.handler = new Handler(Looper.getMainLooper());
      this.soonDelayMs = AdInternalUtils.g(context);
      this.deferredDelayMs = AdInternalUtils.h(context);
      this.pendingData = new com.facebook.ads.internal.server.c(context);
   }

   private void schedule(long delay) {
      this.handler.postDelayed(this.uploadRunnable, delay);
   }

   private void retryLater() {
      // Back off exponentially; after five attempts reset and wait for the idle delay.
      if(this.attempts >= 5) {
         this.endUpload();
         this.b();
      } else {
         // Example: failures on tries 1 to 4 give waits of 2000, 4000, 8000 and 16000 ms before
         // the next try; the fifth failure resets.
         if(this.attempts == 1) {
            this.backoffMs = 2000L;
         } else {
            this.backoffMs *= 2L;
         }

         this.a();
      }

   }

   @WorkerThread
   private void upload() {
      try {
         // Without an active or connecting network the try is skipped and rerun after the deferred
         // delay; attempts and backoff are kept.
         NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
         if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            JSONObject data = this.callback.a();
            // A null payload means nothing to send, so the cycle ends without a request.
            if(data == null) {
               this.endUpload();
               return;
            }

            JSONObject retryData = new JSONObject();
            retryData.put(NativeBridge.decodeString(""), String.valueOf(this.attempts));
            if(!TextUtils.isEmpty(this.pendingData.b())) {
               retryData.put(NativeBridge.decodeString(""), this.pendingData.b());
               this.pendingData.a();
            }

            data.put(NativeBridge.decodeString(""), retryData);
            com.facebook.ads.internal.network.http.p postOptions = new com.facebook.ads.internal.network.http.p();
            postOptions.a(NativeBridge.decodeString(""), data.toString());
            com.facebook.ads.internal.network.http.n response = this.httpClient.b(UPLOAD_URL, postOptions);
            String responseBody = response != null?response.e():null;
            // Checking the body first also covers a null response, so response.a() below is never
            // reached on null.
            if(TextUtils.isEmpty(responseBody)) {
               this.retryLater();
               return;
            }

            if(response.a() != HttpURLConnection.HTTP_OK) {
               this.retryLater();
               return;
            }

            JSONArray reports = new JSONArray(responseBody);
            if(!this.callback.a(reports)) {
               this.retryLater();
               return;
            }

            // More rows remain beyond the batch limit, so another round is started through
            // retryLater.
            if(this.callback.c()) {
               this.retryLater();
               return;
            }

            this.endUpload();
            return;
         }

         this.schedule(this.deferredDelayMs);
      } catch (Exception exception) {
         this.retryLater();
      }

   }

   private void endUpload() {
      this.attempts = 0;
      this.backoffMs = 0L;
      if(this.executor.getQueue().size() == 0) {
         this.callback.b();
      }

   }

   /**
    * Cancels any pending post and reposts with the soon delay, even if one was already scheduled.
    */
   void a() {
      this.scheduled = true;
      this.handler.removeCallbacks(this.uploadRunnable);
      this.schedule(this.soonDelayMs);
   }

   /**
    * Unlike a(), leaves an already scheduled post alone.
    */
   void b() {
      if(!this.scheduled) {
         this.scheduled = true;
         this.handler.removeCallbacks(this.uploadRunnable);
         this.schedule(this.deferredDelayMs);
      }

   }

   /**
    * Contract used by upload: a() gives the payload or null, a(JSONArray) returns false when the
    * response asks for a retry, b() runs when a cycle ends, and c() is true when more data
    * remains.
    */
   interface a {
      JSONObject a();

      boolean a(JSONArray array);

      void b();

      boolean c();
   }
}
