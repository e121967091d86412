/*
 * Abstract base that turns a subclass's a() and b() into SQL text: a(SQLiteDatabase) runs a
 * statement made of fixed strings around a() and the joined a() results of b()'s entries, and
 * b(SQLiteDatabase) runs a fixed prefix followed by a(). f() gives subclasses the database taken
 * from the d passed to the constructor, and the two static a methods build query text from the b
 * fields of an entry array.
 */
package com.facebook.ads.internal.e;

import android.database.sqlite.SQLiteDatabase;

import app.loader.NativeBridge;

public abstract class g {
  protected final d j;

  protected g(final d helper) {
    this.j = helper;
  }

  protected SQLiteDatabase f() {
    // Asks j on every call; nothing is cached here.
    return j.a();
  }

  public abstract String a();

  public abstract b[] b();

  public void a(final SQLiteDatabase db) {
    // When b() is empty, columnDefinitions() gives null, which Java string concatenation inserts
    // as the text null.
    db.execSQL(NativeBridge.spu("") + a() + NativeBridge.spu("") + columnDefinitions() + NativeBridge.spu(""));
  }

  public void b(final SQLiteDatabase db) {
    db.execSQL(NativeBridge.spu("") + a());
  }

  /**
   * No-op hook that subclasses may override.
   */
  public void e() {}

  /**
   * Joins the column names and appends the given text.
   */
  public static String a(final String separator, final b[] columns) {
    // Needs at least one element: with an empty array the index columns.length - 1 is -1 and
    // throws ArrayIndexOutOfBoundsException. For {x, y, z} the result is start + x + T + y + T + z
    // + U + separator, where T and U are the fixed strings.
    final StringBuilder result = new StringBuilder(NativeBridge.spu(""));

    for (int i = 0; i < columns.length - 1; ++i) {
      result.append(columns[i].b);
      result.append(NativeBridge.spu(""));
    }
    result.append(columns[columns.length - 1].b);
    result.append(NativeBridge.spu(""));

    result.append(separator);

    return result.toString();
  }

  /**
   * Builds the same text as the two-argument form, then adds suffix's b field between two more
   * fixed strings, so the array must still be non-empty.
   */
  public static String a(final String separator, final b[] columns, final b suffix) {
    return new StringBuilder(a(separator, columns))
        .append(NativeBridge.spu(""))
        .append(suffix.b)
        .append(NativeBridge.spu(""))
        .toString();
  }

  /**
   * Joins the column definitions; null when there are no columns.
   */
  private String columnDefinitions() {
    // Uses each entry's a() rather than its b field; with one entry the loop is skipped and only
    // that entry's a() follows the opening text.
    String result = null;
    final b[] columns = b();
    if (columns.length >= 1) {
      result = NativeBridge.spu("");
      for (int i = 0; i < columns.length - 1; ++i) {
        result += columns[i].a() + NativeBridge.spu("");
      }
      result += columns[columns.length - 1].a();

    }
    return result;
  }
}
