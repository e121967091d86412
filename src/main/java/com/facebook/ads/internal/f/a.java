package com.facebook.ads.internal.f;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.loader.NativeBridge;

// Device and app facts sent with requests, read once: a OS version, b maker, c model, d package,
// e app name, f version name, g version code, h installer, i network operator.
public class a {
  public static String a = NativeBridge.spu("");
  public static String b = NativeBridge.spu("");
  public static String c = NativeBridge.spu("");
  public static String d = NativeBridge.spu("");
  public static String e = NativeBridge.spu("");
  public static String f = NativeBridge.spu("");
  public static int g = 0;
  public static String h = NativeBridge.spu("");
  public static String i = NativeBridge.spu("");
  private static boolean loaded = false;

  public static synchronized void a(Context context) {
    if (loaded) {
      return;
    }
    loaded = true;
    a = Build.VERSION.RELEASE;
    b = Build.MANUFACTURER;
    c = Build.MODEL;
    d = context.getPackageName();
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(d, 0);
      e = String.valueOf(context.getPackageManager().getApplicationLabel(info.applicationInfo));
      f = info.versionName;
      g = info.versionCode;
      h = context.getPackageManager().getInstallerPackageName(d);
    } catch (Exception ex) {
      // the app's own package is always there; its facts stay empty otherwise
    }
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephony != null) {
      i = telephony.getNetworkOperatorName();
    }
  }
}
