/*
 * Defines the operation table: its create SQL comes from EventTable.buildClause with the flag
 * false, and its name is passed to the EventTable constructor.
 */
package com.appnext.base.db.tables;

import app.loader.NativeBridge;

public class OperationTable extends EventTable {

    public static final String TABLE_NAME = "";

    public OperationTable() {
        super(NativeBridge.spu(""));
    }

    // Database creation sql
    public static String getCreateTableSql() {
        return buildClause(NativeBridge.spu(""), false);
    }
}
