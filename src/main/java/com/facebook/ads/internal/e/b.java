/*
 * a() gives the column definition as name, a space, then type; for example, name x and type TEXT
 * give "x TEXT".
 */
package com.facebook.ads.internal.e;

// A table column: its index in the table's rows, its name and its SQL type.
public class b {
  public final int a;
  public final String b;
  public final String c;

  public b(int index, String name, String type) {
    this.a = index;
    this.b = name;
    this.c = type;
  }

  public String a() {
    return b + " " + c;
  }
}
