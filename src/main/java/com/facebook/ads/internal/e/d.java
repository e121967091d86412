/*
 * Owns one lazily opened SQLite database that holds a tokens table and an events table. New events
 * are written on a single static background thread and the result comes back through a callback.
 * Deletes and reads run on the caller's thread and return cursors the caller must close. Event
 * rows link to token rows through the token-id column, and a(int) joins the two to return the
 * oldest events.
 */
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
  private static final String TAG = d.class.getSimpleName();
  /**
   * The executor is static, so every instance in the process queues its inserts on the same
   * thread, and they run one at a time in the order they were submitted.
   */
  private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

  private final Context context;
  private final h tokens = new h(this);
  private final c events = new c(this);
  /**
   * Order matters: the hooks in the helper and in g() run on tokens before events.
   */
  private final g[] tables = {tokens, events};
  private SQLiteOpenHelper openHelper;

  public d(Context context) {
    this.context = context;
  }

  /**
   * Synchronized so that two threads cannot both create a helper; SQLiteOpenHelper then returns
   * its cached open database on later calls. With version 1, onUpgrade runs only once this number
   * is raised above the stored version.
   */
  public synchronized SQLiteDatabase a() {
    if (openHelper == null) {
      openHelper = new SQLiteOpenHelper(context, "ads_events.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
          for (g table : tables) {
            table.a(db);
          }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          for (g table : tables) {
            table.b(db);
            table.a(db);
          }
        }
      };
    }
    return openHelper.getWritableDatabase();
  }

  // Stores the event off the calling thread; its row id goes to the callback.
  public void a(final com.facebook.ads.internal.h.d event, final a<String> callback) {
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        // The id is made before the try, so the same value goes into the row and into the success
        // callback.
        String id = UUID.randomUUID().toString();
        try {
          SQLiteDatabase db = a();
          // endTransaction in the finally rolls the insert back unless setTransactionSuccessful
          // was reached, so a failing step leaves no partial row.
          db.beginTransaction();
          try {
            ContentValues values = new ContentValues(8);
            values.put(c.a.b, id);
            // Stores the value tokens.a gives for the event's d(); this is the column that the
            // join in a(int) matches against h.a.
            values.put(c.b.b, tokens.a(event.d()));
            values.put(c.c.b, event.a().name());
            values.put(c.d.b, event.b());
            values.put(c.e.b, event.e());
            values.put(c.f.b, event.f());
            values.put(c.g.b, event.g());
            // The event's data map is stored as JSON text.
            values.put(c.h.b, new JSONObject(event.h()).toString());
            db.insertOrThrow(events.a(), null, values);
            db.setTransactionSuccessful();
          } finally {
            db.endTransaction();
          }
        } catch (Exception ex) {
          Log.e(TAG, NativeBridge.spu(""), ex);
          callback.a(0, ex.getMessage());
          return;
        }
        callback.a(id);
      }
    });
  }

  /**
   * Runs on the caller's thread, not the executor, so it can run before an insert queued earlier
   * has finished.
   */
  public void a(String eventId) {
    a().delete(events.a(), c.a.b + " = ?", new String[]{eventId});
  }

  // Events with their token values, oldest first, at most limit of them.
  public Cursor a(int limit) {
    // The result columns by position are t.h.b, t.h.a, then event id, category, type, time,
    // session time, session id and data. Rows are in ascending order of the time column, and the
    // limit is bound as a string parameter.
    return a().rawQuery("SELECT t." + h.b.b + ", t." + h.a.b + ", e." + c.a.b + ", e." + c.c.b + ", e." + c.d.b
        + ", e." + c.e.b + ", e." + c.f.b + ", e." + c.g.b + ", e." + c.h.b + " FROM " + events.a() + " e JOIN "
        + tokens.a() + " t ON e." + c.b.b + " = t." + h.a.b + " ORDER BY e." + c.e.b + " LIMIT ?",
        new String[]{String.valueOf(limit)});
  }

  /**
   * One row with one column: the number of stored events.
   */
  public Cursor d() {
    return a().rawQuery("SELECT COUNT(*) FROM " + events.a(), null);
  }

  /**
   * Every column of every event, in no set order.
   */
  public Cursor e() {
    return a().query(events.a(), null, null, null, null, null, null);
  }

  public Cursor f() {
    return tokens.c();
  }

  // Clean-up hooks of the tables after an upload.
  public void g() {
    for (g table : tables) {
      table.e();
    }
  }

  // Drops the tokens no event uses any more.
  public void b() {
    tokens.d();
  }
}
