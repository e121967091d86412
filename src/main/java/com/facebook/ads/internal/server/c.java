/*
 * Keeps one string under a fixed key in a private SharedPreferences file. b() gives null when
 * nothing is pending, and a() removes the string with apply(), so the write to disk happens in the
 * background.
 */
package com.facebook.ads.internal.server;

import android.content.Context;
import android.content.SharedPreferences;

// Data kept for the next upload of the event logger: b() reads it, a() clears it once sent.
public class c {
  private static final String PREFS_NAME = "ads_upload_state";
  private static final String PENDING_KEY = "pending";
  private final SharedPreferences prefs;

  public c(Context context) {
    this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public String b() {
    return prefs.getString(PENDING_KEY, null);
  }

  public void a() {
    prefs.edit().remove(PENDING_KEY).apply();
  }
}
