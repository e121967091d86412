/*
 * Reads and writes capping-rule rows through inherited BaseTable helpers, obtaining every table
 * and column name from NativeBridge.resolve at the call site. Lookups and deletes by key build a
 * single Equals condition and skip the database entirely for a null or empty key. Cursor rows
 * become CappingRule objects through toRecord and parseRecord.
 */
package com.appnext.base.db.tables;

import android.database.Cursor;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.appnext.base.db.models.BaseModel;
import com.appnext.base.db.models.CappingRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordTable extends BaseTable {

    public static final String TABLE_NAME = "";
    public static final String KEY_COLUMN = "key";
    private static final String COLUMN_STATUS = "";
    private static final String COLUMN_EXTRA_1 = "";
    private static final String COLUMN_EXTRA_2 = "";
    private static final String COLUMN_EXTRA_3 = "";
    private static final String COLUMN_EXTRA_4 = "";
    private static final String COLUMN_EXTRA_5 = "";
    private static final String COLUMN_EXTRA_6 = "";
    private static final String COLUMN_EXTRA_7 = "";

    /**
     * Nine entries returned by getColumnNames, matching the nine columns parseRecord reads.
     */
    private String[] columns = {
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve("")
    };

    @Override
    protected BaseModel toRecord(Cursor cursor) {
        return parseRecord(cursor);
    }

    public static String getCreateTableSql() {
        return NativeBridge.resolve("");
    }

    public long insertAll(JSONArray jsonArray) {
        return super.storeArray(NativeBridge.resolve(""), jsonArray);
    }

    /**
     * Inserts one JSON object, unlike insertAll, which takes an array; returns insertObject's
     * result.
     */
    public long insert(JSONObject jsonObject){
        return super.insertObject(NativeBridge.resolve(""), jsonObject);
    }

    public void delete() {
        super.delete(NativeBridge.resolve(""));
    }

    /**
     * A null or empty key makes this a no-op, so no delete is issued with an empty condition
     * value.
     */
    public void deleteByKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            ArrayList<Operator> operators = new ArrayList<>();
            operators.add(Operator.Equals);

            super.deleteWhere(NativeBridge.resolve(""), new String[]{NativeBridge.resolve("")}, new String[]{key}, operators);
        }
    }

    public List<CappingRule> findAll() {
        return super.selectAll(NativeBridge.resolve(""));
    }

    /**
     * Returns null for a null or empty key or when no row matches; if several rows match, only the
     * first in query order is returned.
     */
    public CappingRule findByKey(String key) {
        CappingRule record = null;
        if (!TextUtils.isEmpty(key)) {
            ArrayList<Operator> operators = new ArrayList<>();
            operators.add(Operator.Equals);

            List<CappingRule> records = super.query(NativeBridge.resolve(""), new String[]{NativeBridge.resolve("")}, new String[]{key},
                    null, operators);
            if (records != null && records.size() > 0) {
                record = records.get(0);
            }
        }
        return record;
    }

    @Override
    protected String[] getColumnNames() {
        return columns;
    }

    protected CappingRule parseRecord(Cursor cursor) {
        String extra1 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String extra2 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String extra3 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String extra4 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String extra5 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String extra6 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String extra7 = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        // Boolean.valueOf is true only for the text "true" in any letter case; null or any other
        // stored text, such as "1", yields false.
        boolean status = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(NativeBridge.resolve(""))));
        String key = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        // The constructor order differs from the read order: extra1 is passed after status,
        // between extra6 and extra7, so the reads and this argument list must be kept in step if
        // either changes.
        return new CappingRule(extra2, extra3, extra4, extra5, extra6, status, extra1, extra7, key);
    }

}
