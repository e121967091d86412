/*
 * An EventTable whose table name, create statement and bulk insert all come from
 * NativeBridge.resolve calls rather than from the inherited tableName field.
 */
package com.appnext.base.db.tables;

import app.loader.NativeBridge;

import org.json.JSONArray;

public class DefaultEventTable extends EventTable{

    public static final String TABLE_NAME = "";

    public DefaultEventTable() {
        super(NativeBridge.resolve(""));
    }

    public static String getCreateTableSql() {
        return buildClause(NativeBridge.resolve(""), true);
    }

    @Override
    public long insertAll(JSONArray jsonArray) {
        return super.storeArray(NativeBridge.resolve(""), jsonArray);
    }


}
