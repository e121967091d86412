/*
 * Builds the device- and app-level parameters that g starts from, and can also serialize them into
 * one compact string. A process-wide load, guarded by an atomic state, reads a cached hash from
 * shared preferences and then recomputes it on a single background thread, writing the result back
 * to preferences. b() builds a new map on each call from the locale, screen metrics, static values
 * held by other classes, that hash and optional identifiers. a() first makes sure the load has run
 * to completion, then turns b() into JSON, compresses it with deflate and Base64-encodes the
 * result.
 */
package com.facebook.ads.internal.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Base64OutputStream;

import app.loader.NativeBridge;

import com.facebook.ads.AdSettings;
import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.util.an;
import com.facebook.ads.internal.util.q;
import com.facebook.ads.internal.k.v;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

public class i {
  /**
   * Load state shared by every instance in the process: 0 means not started or failed, 1 means
   * loading, 2 means loaded.
   */
  private static final AtomicInteger LOAD_STATE = new AtomicInteger(0);
  private static final q.a DEVICE_FACTS = q.a();
  /**
   * Written both by the load thread and by the preference read, and read by b(); it stays null
   * until one of them supplies a value.
   */
  private static String apkHash = null;
  private final Context context;

  public i(Context context, boolean synchronousOnly) {
    this.context = context;
    loadOnce(context, synchronousOnly);
  }

  // Runs once per process: state 0 = not started, 1 = loading, 2 = loaded; reset to 0 on failure.
  private static void loadOnce(final Context context, boolean synchronousOnly) {
    // Only the caller that moves the state from 0 to 1 starts a load; a caller that arrives while
    // the state is 1 returns without waiting, even with synchronousOnly set.
    if (LOAD_STATE.compareAndSet(0, 1)) {
      try {
        h.a();
        com.facebook.ads.internal.f.a.a(context);

        final SharedPreferences prefs = context.getSharedPreferences(NativeBridge.spu(""), Context.MODE_PRIVATE);
        // The cached value lets b() include a hash before the background recomputation finishes.
        apkHash = prefs.getString(NativeBridge.spu(""), null);

        FutureTask<Boolean> async =
            new FutureTask(
                new Callable<Boolean>() {
                  public Boolean a() {
                    apkHash = v.a(context, context.getPackageName());

                    prefs.edit().putString(NativeBridge.spu(""), apkHash).apply();

                    // The state reaches 2 only after the hash has been computed and queued for
                    // saving.
                    i.LOAD_STATE.set(2);
                    return true;
                  }

                  public Boolean call() {
                    return this.a();
                  }
                });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(async);
        // shutdown() lets the single worker thread exit once its one task ends; the executor is
        // not reused.
        executor.shutdown();

        if (synchronousOnly) {
          // Blocks until the task ends; a failure inside the task surfaces here as
          // ExecutionException, and the catch below resets the state to 0 so a later call retries.
          async.get();
        }
      } catch (Exception ex) {
        LOAD_STATE.set(0);
      }
    }
  }

  // Returns the parameters as deflated, Base64-encoded JSON.
  public String a() {
    // Passes true so that a first call waits for the hash; the loadOnce call inside b() then does
    // nothing because the state is no longer 0.
    loadOnce(context, true);

    ByteArrayOutputStream baos = null;
    Base64OutputStream b64os = null;
    DeflaterOutputStream dos = null;
    try {
      baos = new ByteArrayOutputStream();
      b64os = new Base64OutputStream(baos, Base64.DEFAULT);
      // Bytes written here are deflated first, then Base64-encoded, then collected in baos.
      dos = new DeflaterOutputStream(b64os);

      JSONObject paramsJson = new JSONObject(b());
      dos.write(paramsJson.toString().getBytes());
      // Closing finishes the deflate stream and flushes the final Base64 block; reading baos
      // before this would give truncated output.
      dos.close();

      return baos.toString();
    } catch (IOException ex) {
      throw new RuntimeException(NativeBridge.spu(""), ex);
    } finally {
      // Closes every stream that was opened, in case an exception came before the explicit close;
      // errors during closing are ignored.
      try {
        if (dos != null) dos.close();
        if (b64os != null) b64os.close();
        if (baos != null) baos.close();
      } catch (IOException ex) {
        // Ignore.
      }
    }
  }

  public Map<String, String> b() {
    loadOnce(context, false);

    // Each call builds a new map, so g can own its copy and change it.
    Map<String, String> params = new HashMap();
    params.put(NativeBridge.spu(""), NativeBridge.spu(""));
    params.put(NativeBridge.spu(""), NativeBridge.spu(""));
    params.put(NativeBridge.spu(""), Locale.getDefault().toString());

    Resources res = context.getResources();
    float density = an.b;
    int screenWidthPixels = res.getDisplayMetrics().widthPixels;
    int screenHeightPixels = res.getDisplayMetrics().heightPixels;
    params.put(NativeBridge.spu(""), String.valueOf(density));
    // Pixels are divided by density and truncated to density-independent units, e.g. 1080 px at
    // density 2.625 gives 411.43, sent as 411.
    params.put(NativeBridge.spu(""), String.valueOf((int) (screenWidthPixels / density)));
    params.put(NativeBridge.spu(""), String.valueOf((int) (screenHeightPixels / density)));

    params.put(NativeBridge.spu(""), f.a);
    params.put(NativeBridge.spu(""), f.d);
    params.put(NativeBridge.spu(""), NativeBridge.spu(""));
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.a);
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.d);
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.e);
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.f);
    params.put(NativeBridge.spu(""), String.valueOf(com.facebook.ads.internal.f.a.g));
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.i);
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.b);
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.c);

    params.put(NativeBridge.spu(""), String.valueOf(DEVICE_FACTS.d));
    params.put(NativeBridge.spu(""), com.facebook.ads.internal.f.a.h);

    params.put(NativeBridge.spu(""), c_2.b());

    params.put(
        NativeBridge.spu(""),
        String.valueOf(com.facebook.ads.internal.k.a.a.c(context).g));
    params.put(
        NativeBridge.spu(""), com.facebook.ads.internal.k.h.a(h.b()));
    params.put(NativeBridge.spu(""), h.c());
    // The hash is left out while neither the preference read nor the load thread has supplied one.
    if (apkHash != null) {
      params.put(NativeBridge.spu(""), apkHash);
    }
    String restrictedDeviceIdentifier = q.c(context);
    // The identifier is added only when q.c returns a value.
    if (restrictedDeviceIdentifier != null) {
      params.put(NativeBridge.spu(""), restrictedDeviceIdentifier);
    }

    params.put(NativeBridge.spu(""), String.valueOf(com.facebook.ads.internal.k.h.a(context)));

    String mediationService = AdSettings.getMediationService();
    // The mediation service is sent only when one has been set through AdSettings.
    if (mediationService != null) {
      params.put(NativeBridge.spu(""), mediationService);
    }

    return params;
  }
}
