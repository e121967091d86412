package com.facebook.ads.internal.e;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import app.loader.NativeBridge;

import java.util.UUID;

public class h extends g {
  private static final String d = h.class.getSimpleName();

  public static final b a = new b(0, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b b = new b(1, NativeBridge.spu(""), NativeBridge.spu(""));
  public static final b[] c_3 = {a, b};
  private static final String e = a(NativeBridge.spu(""), c_3);
  private static final String f = a(NativeBridge.spu(""), c_3, b);

  private static final String g = NativeBridge.spu("") + a.b + NativeBridge.spu("") + NativeBridge.spu("")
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
    if (TextUtils.isEmpty(value)) {
      throw new IllegalArgumentException(NativeBridge.spu(""));
    }
    String key = null;
    Cursor cursor = null;
    try {
      cursor = f()
          .rawQuery(f, new String[]{value});
      if (cursor.moveToNext()) {
        key = cursor.getString(a.a);
      }
      if (!TextUtils.isEmpty(key)) {
        return key;
      }

      key = UUID.randomUUID().toString();
      final ContentValues values = new ContentValues(2);
      values.put(a.b, key);
      values.put(b.b, value);
      f()
          .insertOrThrow(NativeBridge.spu(""), null, values);
      return key;
    } finally {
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
    return f().rawQuery(e, null);
  }

  @WorkerThread
  public void d() {
    try {
      f().execSQL(g);
    }
    catch (SQLException e) {}
  }
}
