/*
 * The first a() sets the start time and the id together under the class lock, and later calls
 * change nothing. Before that first call, b() gives 0 and c() gives null.
 */
package com.facebook.ads.internal.g;

import java.util.UUID;

// The process's logging session: its start time (seconds) and id, made by the first a().
public class h {
  private static double startTimeSec = 0;
  private static String sessionId = null;

  public static synchronized void a() {
    if (sessionId == null) {
      startTimeSec = System.currentTimeMillis() / 1000.0;
      sessionId = UUID.randomUUID().toString();
    }
  }

  public static synchronized double b() {
    return startTimeSec;
  }

  public static synchronized String c() {
    return sessionId;
  }
}
