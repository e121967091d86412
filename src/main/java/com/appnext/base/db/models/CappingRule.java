/*
 * Immutable once built: every value comes from the constructor, and only getters follow. The
 * interval and its unit stay strings as stored, so callers must parse them.
 */
package com.appnext.base.db.models;

/**
 * A scheduled operation, as stored in the record table: its key, its alarm, its type and mode, and the interval
 * (a number and its unit) between runs. The argument order is the one RecordTable reads; which stored column is
 * which field is hidden with the column names.
 */
public class CappingRule extends BaseModel {

    private final String type;
    private final String mode;
    private final String interval;
    private final String intervalType;
    private final String alarmId;
    private final boolean status;
    private final String extra1;
    private final String extra7;
    private final String key;

    /**
     * Six String parameters come first and two more follow the boolean, so swapping two of them
     * still compiles. Note that the key comes last.
     */
    public CappingRule(String type, String mode, String interval, String intervalType, String alarmId,
                       boolean status, String extra1, String extra7, String key) {
        this.type = type;
        this.mode = mode;
        this.interval = interval;
        this.intervalType = intervalType;
        this.alarmId = alarmId;
        this.status = status;
        this.extra1 = extra1;
        this.extra7 = extra7;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returned as the stored text; nothing here checks that it is a number.
     */
    public String getInterval() {
        return interval;
    }

    public String getIntervalType() {
        return intervalType;
    }

    public boolean getStatus() {
        return status;
    }
}
