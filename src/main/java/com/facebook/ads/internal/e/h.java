/*
 * Subclass of g that maps a value string to a generated key kept in a two-column table whose
 * columns are the entries a and b. The static query strings are built once at class load with g's
 * static joiners. a(String) looks the value up and, when no non-empty key is found, stores a new
 * random UUID key for it. c() returns a cursor over every row, and d() runs a delete statement
 * that also refers to c.b.b.
 */
package com.facebook.ads.internal.e;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import app.loader.NativeBridge;

import java.util.UUID;

public class h extends g {
  private static final String TAG = h.class.getSimpleName();

  public static final b a = new b(0, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b b = new b(1, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b[] c_3 = {a, b};
  private static final String SELECT_ALL_QUERY = a(NativeBridge.spu(""), c_3);
  private static final String SELECT_BY_VALUE_QUERY = a(NativeBridge.spu(""), c_3, b);

  private static final String DELETE_UNUSED_QUERY = NativeBridge.spu("") + a.b + NativeBridge.spu("") + NativeBridge.spu("")
      + NativeBridge.spu("") + c.b.b + NativeBridge.spu("");

  public h(d helper) {
    super(helper);
  }

  @Override
  public String a() {
    return NativeBridge.spu("");
  }

  @WorkerThread
  String a(String value) {
    // Null or empty values are rejected before the database is touched.
    if (TextUtils.isEmpty(value)) {
      throw new IllegalArgumentException(NativeBridge.spu(""));
    }
    String key = null;
    Cursor cursor = null;
    try {
      cursor = f()
          .rawQuery(SELECT_BY_VALUE_QUERY, new String[]{value});
      if (cursor.moveToNext()) {
        // Only the first matching row is read, at column index a.a.
        key = cursor.getString(a.a);
      }
      // A stored key that is null or empty counts as missing, so a fresh key is created.
      if (!TextUtils.isEmpty(key)) {
        return key;
      }

      // insertOrThrow throws SQLException on failure, which reaches the caller; the finally block
      // still closes the cursor.
      key = UUID.randomUUID().toString();
      final ContentValues values = new ContentValues(2);
      values.put(a.b, key);
      values.put(b.b, value);
      f()
          .insertOrThrow(NativeBridge.spu(""), null, values);
      return key;
    } finally {
      // cursor is still null when rawQuery throws, hence the check.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public b[] b() {
    return c_3;
  }

  @WorkerThread
  Cursor c() {
    // The caller owns the returned cursor and has to close it.
    return f().rawQuery(SELECT_ALL_QUERY, null);
  }

  @WorkerThread
  public void d() {
    try {
      // SQLException is swallowed, so the method returns normally when the statement fails.
      f().execSQL(DELETE_UNUSED_QUERY);
    }
    catch (SQLException e) {}
  }
}
