/*
 * Gives the session table's creation statement, built at run time by NativeBridge.spu from a
 * constant argument.
 */
package com.appnext.base.db.tables;

import app.loader.NativeBridge;

/**
 * The session table; only its creation SQL (hidden like its siblings') is used.
 */
public class SessionTable {

    // Database creation sql
    public static String getCreateTableSql() {
        return NativeBridge.spu("");
    }
}
