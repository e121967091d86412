/*
 * Shared SQLiteOpenHelper that builds five tables (package, operation, default event, session and
 * record) from each table class's create SQL. Any version change goes through recreateTables,
 * which runs five statements and then onCreate again, so upgrades rebuild the schema instead of
 * migrating it step by step. Errors during creation are logged and swallowed.
 */
package com.appnext.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.loader.NativeBridge;

import com.appnext.base.ErrorLogger;
import com.appnext.base.db.tables.DefaultEventTable;
import com.appnext.base.db.tables.OperationTable;
import com.appnext.base.db.tables.PackageTable;
import com.appnext.base.db.tables.RecordTable;
import com.appnext.base.db.tables.SessionTable;

public class CacheDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing installs run onUpgrade and therefore recreateTables.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "";

    private static volatile CacheDatabase instance;

    public static CacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    // Keeps only the application context, so the long-lived singleton does not pin
                    // an Activity.
                    instance = new CacheDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CacheDatabase(Context context) {
        super(context, NativeBridge.spu(""), null, DATABASE_VERSION);
    }

    // Method is called during an upgrade of the database, e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        recreateTables(database);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        // All five statements share one try, so a failure skips the remaining creates and is only
        // logged; because onCreate still returns normally, SQLiteOpenHelper records the new
        // version anyway.
        try {
            database.execSQL(PackageTable.getCreateTableSql());
            database.execSQL(OperationTable.getCreateTableSql());
            database.execSQL(DefaultEventTable.getCreateTableSql());
            database.execSQL(SessionTable.getCreateTableSql());
            database.execSQL(RecordTable.getCreateTableSql());
        } catch(Throwable t){
            ErrorLogger.logError(t);
        }
    }

    /**
     * This method is public, so it can reset the tables outside an upgrade. onCreate catches its
     * own errors, so this catch sees only failures from the five statements before it.
     */
    public void recreateTables(SQLiteDatabase database) {
        try {
            database.execSQL(NativeBridge.spu(""));
            database.execSQL(NativeBridge.spu(""));
            database.execSQL(NativeBridge.spu(""));
            database.execSQL(NativeBridge.spu(""));
            database.execSQL(NativeBridge.spu(""));
            onCreate(database);
        } catch(Throwable t){
            ErrorLogger.logError(t);
        }
    }
}
