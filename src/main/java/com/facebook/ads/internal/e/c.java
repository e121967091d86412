/*
 * Holds the eight column descriptors as shared constants that d uses by name in its inserts and
 * queries. b() returns them in index order and a() returns the table name.
 */
package com.facebook.ads.internal.e;

import app.loader.NativeBridge;

// The events table: id, token id (h), category, type, time, session time, session id, data.
public class c extends g {
  public static final b a = new b(0, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b b = new b(1, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b c = new b(2, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b d = new b(3, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b e = new b(4, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b f = new b(5, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b g = new b(6, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b h = new b(7, NativeBridge.spu(""), NativeBridge.spu(""));
  /**
   * Kept in index order, 0 to 7, so a column's index is also its position in the array b()
   * returns.
   */
  private static final b[] COLUMNS = {a, b, c, d, e, f, g, h};

  public c(d helper) {
    super(helper);
  }

  @Override
  public String a() {
    return NativeBridge.spu("");
  }

  @Override
  public b[] b() {
    return COLUMNS;
  }
}
