package com.facebook.ads.internal.g;

import java.util.UUID;

// The process's logging session: its start time (seconds) and id, made by the first a().
public class h {
  private static double a = 0;
  private static String b = null;

  public static synchronized void a() {
    if (b == null) {
      a = System.currentTimeMillis() / 1000.0;
      b = UUID.randomUUID().toString();
    }
  }

  public static synchronized double b() {
    return a;
  }

  public static synchronized String c() {
    return b;
  }
}
