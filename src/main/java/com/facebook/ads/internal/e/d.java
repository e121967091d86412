package com.facebook.ads.internal.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.loader.NativeBridge;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// The logging database: the tokens table (h) and the events table (c). It is opened on first use.
public class d {
  private static final String a = d.class.getSimpleName();
  private static final Executor b = Executors.newSingleThreadExecutor();

  private final Context i;
  private final h j = new h(this);
  private final c k = new c(this);
  private final g[] l = {j, k};
  private SQLiteOpenHelper m;

  public d(Context context) {
    this.i = context;
  }

  public synchronized SQLiteDatabase a() {
    if (m == null) {
      m = new SQLiteOpenHelper(i, "ads_events.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
          for (g table : l) {
            table.a(db);
          }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          for (g table : l) {
            table.b(db);
            table.a(db);
          }
        }
      };
    }
    return m.getWritableDatabase();
  }

  // Stores the event off the calling thread; its row id goes to the callback.
  public void a(final com.facebook.ads.internal.h.d event, final a<String> callback) {
    b.execute(new Runnable() {
      @Override
      public void run() {
        String id = UUID.randomUUID().toString();
        try {
          SQLiteDatabase db = a();
          db.beginTransaction();
          try {
            ContentValues values = new ContentValues(8);
            values.put(c.a.b, id);
            values.put(c.b.b, j.a(event.d()));
            values.put(c.c.b, event.a().name());
            values.put(c.d.b, event.b());
            values.put(c.e.b, event.e());
            values.put(c.f.b, event.f());
            values.put(c.g.b, event.g());
            values.put(c.h.b, new JSONObject(event.h()).toString());
            db.insertOrThrow(k.a(), null, values);
            db.setTransactionSuccessful();
          } finally {
            db.endTransaction();
          }
        } catch (Exception ex) {
          Log.e(a, NativeBridge.spu(""), ex);
          callback.a(0, ex.getMessage());
          return;
        }
        callback.a(id);
      }
    });
  }

  public void a(String eventId) {
    a().delete(k.a(), c.a.b + " = ?", new String[]{eventId});
  }

  // Events with their token values, oldest first, at most limit of them.
  public Cursor a(int limit) {
    return a().rawQuery("SELECT t." + h.b.b + ", t." + h.a.b + ", e." + c.a.b + ", e." + c.c.b + ", e." + c.d.b
        + ", e." + c.e.b + ", e." + c.f.b + ", e." + c.g.b + ", e." + c.h.b + " FROM " + k.a() + " e JOIN "
        + j.a() + " t ON e." + c.b.b + " = t." + h.a.b + " ORDER BY e." + c.e.b + " LIMIT ?",
        new String[]{String.valueOf(limit)});
  }

  public Cursor d() {
    return a().rawQuery("SELECT COUNT(*) FROM " + k.a(), null);
  }

  public Cursor e() {
    return a().query(k.a(), null, null, null, null, null, null);
  }

  public Cursor f() {
    return j.c();
  }

  // Clean-up hooks of the tables after an upload.
  public void g() {
    for (g table : l) {
      table.e();
    }
  }

  // Drops the tokens no event uses any more.
  public void b() {
    j.d();
  }
}
