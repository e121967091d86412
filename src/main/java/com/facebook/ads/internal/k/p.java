/*
 * Records exceptions as diagnostic reports in an app-private file and reads them back.
 * a(Exception, Context) builds a report from the error's stack trace and base ad parameters, then
 * hands it to a(report, context), which turns it into JSON with toJson and appends it to the file.
 * a(Context) parses the file line by line into a JSONArray, and b(Context) deletes the file. Every
 * read, append and delete holds LOCK, so an append never interleaves with a read or a delete.
 */
package com.facebook.ads.internal.k;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import app.loader.NativeBridge;

import com.facebook.ads.internal.util.DiagnosticUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class p {
  private static final String TAG = p.class.getName();
  private static final Object LOCK = new Object();

  /**
   * Returns null only when building the report throws; storage failures are caught and logged
   * inside a(report, context), so the report is still returned.
   */
  public static com.facebook.ads.internal.h.p a(Exception error, Context context) {
    com.facebook.ads.internal.h.p report = null;
    
    try {
      com.facebook.ads.internal.g.i adParams = new com.facebook.ads.internal.g.i(context, false);
      Map<String, String> baseParams = adParams.b();
      o trackParams =
          new o(DiagnosticUtils.stackTraceToString(error), baseParams, true);

      report = new com.facebook.ads.internal.h.p(
          com.facebook.ads.internal.g.h.b(),
          com.facebook.ads.internal.g.h.c(),
          trackParams
      );

      a(report, context);
    } catch (Exception e) {
      // Possible error raised, but we don't care about it
    }
    
    return report;
  }

  @WorkerThread
  public static JSONArray a(Context context) {
    InputStreamReader inputStreamReader = null;
    BufferedReader reader = null;
    JSONArray array = new JSONArray();

    synchronized (LOCK) {
      FileInputStream inputStream = null;
      try {
        // Reports are stored one JSON object per line
        File file = new File(context.getFilesDir(), NativeBridge.spu(""));
        if (!file.exists()) {
          return array;
        }

        inputStream = context.openFileInput(NativeBridge.spu(""));
        inputStreamReader = new InputStreamReader(inputStream);
        reader = new BufferedReader(inputStreamReader);

        String line = null;
        while ((line = reader.readLine()) != null) {
          JSONObject postedObject = new JSONObject(line);
          array.put(postedObject);
        }

      } catch (Exception e) {
        Log.e(TAG, NativeBridge.spu(""), e);
      } finally {
        // Closing the BufferedReader also closes the reader and stream it wraps; the later
        // null-checked closes cover the case where wrapping failed partway.
        try {
          if (reader != null) {
            reader.close();
          }
          if (inputStreamReader != null) {
            inputStreamReader.close();
          }
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (IOException e) {
          Log.e(TAG, NativeBridge.spu(""), e);
        }
      }
    }

    return array;
  }

  /**
   * Each call adds a fresh random UUID, so storing the same report twice yields two distinct
   * records. A null report.h() becomes an empty JSON object rather than being left out.
   */
  private static JSONObject toJson(com.facebook.ads.internal.h.p report) throws JSONException {
    JSONObject eventObject = new JSONObject();

    eventObject.put(NativeBridge.spu(""), UUID.randomUUID().toString());
    eventObject.put(NativeBridge.spu(""), report.b());
    eventObject.put(NativeBridge.spu(""), h.a(report.e()));
    eventObject.put(NativeBridge.spu(""), h.a(report.f()));
    eventObject.put(NativeBridge.spu(""), report.g());
    eventObject.put(
        NativeBridge.spu(""),
        report.h() != null ? new JSONObject(report.h()) : new JSONObject());

    return eventObject;
  }

  public static void a(com.facebook.ads.internal.h.p report, Context context) {
    // A null report or context is a silent no-op.
    if (report == null || context == null) {
      return;
    }

    synchronized (LOCK) {
      try {
        JSONObject reportJson = toJson(report);
        FileOutputStream out =
            context.openFileOutput(NativeBridge.spu(""), Context.MODE_APPEND);
        out.write((reportJson.toString() + NativeBridge.spu("")).getBytes());
        out.close();
      } catch (Exception e) {
        Log.e(TAG, NativeBridge.spu(""), e);
      }
    }
  }

  @WorkerThread
  public static void b(Context context) {
    synchronized (LOCK) {
      File file = new File(context.getFilesDir(), NativeBridge.spu(""));
      if (file.exists()) {
        file.delete();
      }
    }
  }
}
