/*
 * Immutable row of five values fixed by the constructor and read back through getters.
 */
package com.appnext.base.db.models;

import java.util.Date;

/**
 * A row of an event-shaped table (EventTable and its subclasses).
 */
public class Event extends BaseModel {

    private final String source;
    private final String type;
    private final String content;
    private final Date timestamp;
    private final String dataType;

    /**
     * The first three parameters are all Strings, so their order must match the caller's; a swap
     * still compiles.
     */
    public Event(String source, String type, String content, Date timestamp, String dataType) {
        this.source = source;
        this.type = type;
        this.content = content;
        this.timestamp = timestamp;
        this.dataType = dataType;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getDataType() {
        return dataType;
    }
}
