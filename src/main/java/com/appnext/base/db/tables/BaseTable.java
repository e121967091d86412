/*
 * Subclasses supply getColumnNames and toRecord, and these helpers insert JSON as rows, delete
 * rows and query them into model lists. Each call gets the writable database of the CacheDatabase
 * singleton through AppContext. where() turns parallel column and operator lists into an
 * AND-joined selection, and the values array fills its placeholders.
 */
package com.appnext.base.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.appnext.base.ErrorLogger;
import com.appnext.base.db.CacheDatabase;
import com.appnext.base.db.models.BaseModel;
import com.appnext.base.helpers.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the rows of one table of the CacheDatabase. A failed statement is logged and answered with
 * -1 (insert), 0 (delete) or null (query).
 */
public abstract class BaseTable {

    protected abstract BaseModel toRecord(Cursor cursor);

    protected abstract String[] getColumnNames();

    private SQLiteDatabase database() {
        return CacheDatabase.getInstance(AppContext.getContext()).getWritableDatabase();
    }

    /**
     * SQLiteDatabase.insert itself returns -1 when an insert fails, so callers see -1 for either
     * kind of failure.
     */
    protected long insertValues(String table, ContentValues values) {
        try {
            return database().insert(table, null, values);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
            return -1;
        }
    }

    /**
     * Every value is stored as its optString text, so numbers and nested JSON are stored as
     * strings. The JSON keys must be column names of the table.
     */
    protected long insertObject(String table, JSONObject object) {
        ContentValues values = new ContentValues();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, object.optString(key));
        }
        return insertValues(table, values);
    }

    /** Inserts each object of the array as a row; returns the number of rows inserted. */
    protected long storeArray(String table, JSONArray array) {
        // Counts only the objects that insert. Non-object elements and failed inserts are skipped,
        // so [row, 5, row] with both rows inserting gives 2.
        long count = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null && insertObject(table, object) != -1) {
                count++;
            }
        }
        return count;
    }

    protected void delete(String table) {
        // With no columns the selection is null, which deletes every row of the table.
        deleteWhere(table, null, null, null);
    }

    protected int deleteWhere(String table, String[] columns, String[] values, List<Operator> operators) {
        try {
            return database().delete(table, where(columns, operators), values);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
            return 0;
        }
    }

    protected <T extends BaseModel> List<T> selectAll(String table) {
        return query(table, null, null, null, null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseModel> List<T> query(String table, String[] columns, String[] values, String orderBy,
                                                  List<Operator> operators) {
        Cursor cursor = null;
        try {
            cursor = database().query(table, getColumnNames(), where(columns, operators), values, null, null, orderBy);
            List<T> records = new ArrayList<>();
            while (cursor.moveToNext()) {
                // The cast is unchecked: if T differs from what toRecord builds, the error shows
                // up only when the caller reads an element.
                records.add((T) toRecord(cursor));
            }
            return records;
        } catch (Throwable t) {
            ErrorLogger.logError(t);
            // An empty list means no rows matched; only a failure gives null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Orders the newest (largest) values of the column first. */
    protected String orderClause(String column) {
        return column + " DESC";
    }

    /**
     * operators needs at least as many entries as columns, matched by index. If each sql were
     * "=?", columns a and b would give "a=? AND b=?". Null or empty columns give null, which
     * selects every row.
     */
    private static String where(String[] columns, List<Operator> operators) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(columns[i]).append(operators.get(i).sql);
        }
        return where.toString();
    }
}
