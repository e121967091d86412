/*
 * Immutable pair fixed at construction; getPackageName and getExtra return the two values as
 * given.
 */
package com.appnext.base.db.models;

/**
 * A row of the package table: a package name and an int value.
 */
public class PackageItem extends BaseModel {

    private final String packageName;
    private final int extra;

    public PackageItem(String packageName, int extra) {
        this.packageName = packageName;
        this.extra = extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getExtra() {
        return extra;
    }
}
