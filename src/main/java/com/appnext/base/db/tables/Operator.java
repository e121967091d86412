/*
 * Each constant holds the SQL text appended after a column name: a comparison and one bound
 * parameter.
 */
package com.appnext.base.db.tables;

/**
 * How a column is compared with its value in a BaseTable where clause.
 */
public enum Operator {
    Equals(" = ?"),
    LessThan(" < ?"),
    GreaterThan(" > ?");

    final String sql;

    Operator(String sql) {
        this.sql = sql;
    }
}
