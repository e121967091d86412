package com.appnext.base.db.models;

/**
 * Common type of the rows the tables read back (BaseTable.toRecord).
 */
public abstract class BaseModel {
}
