package com.facebook.ads.internal.server;

import android.content.Context;
import android.content.SharedPreferences;

// Data kept for the next upload of the event logger: b() reads it, a() clears it once sent.
public class c {
  private static final String a = "ads_upload_state";
  private static final String b = "pending";
  private final SharedPreferences c;

  public c(Context context) {
    this.c = context.getSharedPreferences(a, Context.MODE_PRIVATE);
  }

  public String b() {
    return c.getString(b, null);
  }

  public void a() {
    c.edit().remove(b).apply();
  }
}
