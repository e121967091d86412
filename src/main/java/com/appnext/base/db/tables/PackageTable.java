/*
 * Stores rows of a package name and an integer extra, turning PackageItem into ContentValues on
 * write and reading cursors back into PackageItem through toRecord. Single inserts, bulk JSON
 * storage, deletes, filtered deletes and queries all delegate to BaseTable with the table and
 * column names from NativeBridge.
 */
package com.appnext.base.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.loader.NativeBridge;

import com.appnext.base.db.models.BaseModel;
import com.appnext.base.db.models.PackageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PackageTable extends BaseTable {

    public static final String TABLE_NAME = "";
    private static final String COLUMN_PACKAGE_NAME = "";
    private static final String COLUMN_EXTRA = "";

    /**
     * Holds the two column names handed to BaseTable through getColumnNames.
     */
    private String[] columns = { NativeBridge.spu(""), NativeBridge.spu("") };

    @Override
    protected BaseModel toRecord(Cursor cursor) {
        return readPackageItem(cursor);
    }

    // Database creation sql
    public static String getCreateTableSql() {
        return NativeBridge.spu("");
    }

    public long insertPackage(PackageItem item) {
        return super.insertValues(NativeBridge.spu(""), buildValues(item));
    }

    public long insertFromJson(JSONArray array) {
        return super.storeArray(NativeBridge.spu(""), array);
    }

    public void delete() {
        super.delete(NativeBridge.spu(""));
    }

    public void deleteByPackage(String packageName) {
        // A one-column filter: the column, value and operator arrays each hold one entry, so their
        // positions line up.
        List<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);
        super.deleteWhere(NativeBridge.spu(""), new String[]{NativeBridge.spu("")}, new String[]{packageName}, operators);
    }

    public List<PackageItem> getAllPackages() {
        return super.selectAll(NativeBridge.spu(""));
    }

    public List<PackageItem> getByPackage(String key) {
        List<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);
        return super.query(NativeBridge.spu(""), new String[]{NativeBridge.spu("")}, new String[]{key}, null, operators);
    }

    private ContentValues buildValues(PackageItem item) {
        ContentValues values = new ContentValues();
        values.put(NativeBridge.spu(""), item.getPackageName());
        values.put(NativeBridge.spu(""), item.getExtra());
        return values;
    }

    @Override
    protected String[] getColumnNames() {
        return columns;
    }

    protected PackageItem readPackageItem(Cursor cursor) {
        // getColumnIndex returns -1 when the cursor lacks the column and getString(-1) then
        // throws, so the cursor must carry both columns.
        String packageName = cursor.getString(cursor.getColumnIndex(NativeBridge.spu("")));
        // The extra column is read as an int, which matches PackageItem's constructor.
        int extra = cursor.getInt(cursor.getColumnIndex(NativeBridge.spu("")));
        return new PackageItem(packageName, extra);
    }
}
