/*
 * Loads and stores identifiers in static fields. a(Context) first restores a, b_3 and c_3 from
 * private SharedPreferences, then takes newer values from k.h.a, called with the content resolver,
 * and from d_2.a, overwriting the fields when those give non-null results, and finally writes the
 * three back. d holds the name of a d_2.c value and is not saved.
 */
package com.facebook.ads.internal.g;

import android.content.Context;
import android.content.SharedPreferences;

import app.loader.NativeBridge;

import com.facebook.ads.internal.d_2;

public class f {
  public static String a = NativeBridge.spu("");
  public static String b_3 = NativeBridge.spu("");
  public static boolean c_3 = false;
  public static String d = NativeBridge.spu("");

  public static void a(Context context) {
    try {
      SharedPreferences prefs = context.getSharedPreferences(NativeBridge.spu(""), Context.MODE_PRIVATE);
      if (prefs.contains(NativeBridge.spu(""))) {
        a = prefs.getString(NativeBridge.spu(""), NativeBridge.spu(""));
      }
      // c_3 and d are restored only when this second key exists; otherwise they keep their current
      // values.
      if (prefs.contains(NativeBridge.spu(""))) {
        b_3 = prefs.getString(NativeBridge.spu(""), NativeBridge.spu(""));
        c_3 = prefs.getBoolean(NativeBridge.spu(""), c_3);
        d = d_2.c.a.name();
      }
      com.facebook.ads.internal.k.h.a adInfo = null;
      // A failure in either lookup is reported through k.c.a and does not stop the method, so the
      // earlier values stand.
      try {
          adInfo = com.facebook.ads.internal.k.h.a(context.getContentResolver());
      } catch (Exception e) {
          com.facebook.ads.internal.k.c.a(com.facebook.ads.internal.k.b.a(e, NativeBridge.spu("")));
      }
      if (adInfo != null && adInfo.a != null) {
        a = adInfo.a;
      }
      d_2 provider = null;
      try {
          provider = d_2.a(context, adInfo);
      } catch (Exception e) {
          com.facebook.ads.internal.k.c.a(com.facebook.ads.internal.k.b.a(e, NativeBridge.spu("")));
      }
      if (provider != null) {
        String vendorId = provider.a();
        Boolean limitAdTracking = provider.b();
        // b_3, c_3 and d change only together, when the provider's a() is non-null. If b() returns
        // null, unboxing it into c_3 throws NullPointerException after b_3 is set, and the outer
        // catch skips the save.
        if (vendorId != null) {
          b_3 = vendorId;
          c_3 = limitAdTracking;
          d = provider.c().name();
        }
      }
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(NativeBridge.spu(""), a);
      editor.putString(NativeBridge.spu(""), b_3);
      editor.putBoolean(NativeBridge.spu(""), c_3);
      // apply() writes asynchronously; the static fields already hold the new values.
      editor.apply();
    }
    catch (Exception e) {
      // Any other failure, including one from getSharedPreferences, is only printed.
      e.printStackTrace();
    }
  }
}
