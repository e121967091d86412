/*
 * Reads and writes event rows through inherited BaseTable helpers, always naming the table given
 * at construction. Each query or delete builds column-name, value and Operator arrays that line up
 * by index. Cursor rows come back as Event objects through toRecord and parseEvent, and writes
 * turn an Event into ContentValues through toValues. Column names are obtained from
 * NativeBridge.resolve at each use.
 */
package com.appnext.base.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import app.loader.NativeBridge;

import com.appnext.base.db.models.BaseModel;
import com.appnext.base.db.models.Event;
import com.appnext.base.helpers.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

public class EventTable extends BaseTable {

    public static final String COLUMN_TYPE = "";
    public static final String COLUMN_CONTENT = "";
    public static final String COLUMN_TIMESTAMP = "";
    public static final String COLUMN_DATA_TYPE = "";
    public static final String COLUMN_SOURCE = "";

    /**
     * Returned as-is by getColumnNames; the five entries match the five columns parseEvent reads.
     */
    private String[] columns = {
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve(""),
            NativeBridge.resolve("")
    };

    /**
     * Set once in the constructor and used by each method here that names a table;
     * DefaultEventTable's insertAll override bypasses it.
     */
    private String tableName;

    @Override
    protected BaseModel toRecord(Cursor cursor) {
        return parseEvent(cursor);
    }

    public EventTable(String tableName) {
        this.tableName = tableName;
    }

    public long insert(Event event) {
        return super.insertValues(tableName, toValues(event));
    }

    public long insertAll(JSONArray jsonArray) {
        return super.storeArray(tableName, jsonArray);
    }

    /**
     * Runs deleteByType with the event's type first, then inserts; the result is whatever
     * insertValues returns for the new row.
     */
    public long replace(Event event) {
        deleteByType(event.getType());

        return super.insertValues(tableName, toValues(event));
    }

    public void deleteByType(String type) {
        ArrayList<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);

        super.deleteWhere(tableName, new String[]{NativeBridge.resolve("")}, new String[]{type}, operators);
    }

    /**
     * Counts by fetching the matching records and taking the list size; Equals pairs with type and
     * LessThan with beforeDate, which is sent as its decimal string, e.g. 1700 becomes "1700". A
     * null result from query counts as zero.
     */
    public int countBefore(String type, long beforeDate) {

        ArrayList<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);
        operators.add(Operator.LessThan);

        List<Event> records = super.query(tableName, new String[]{NativeBridge.resolve(""), NativeBridge.resolve("")}, new String[]{type, String.valueOf(beforeDate)}, null, operators);
        return records == null ? 0 : records.size();
    }

    public void delete() {
        super.delete(tableName);
    }

    public List<Event> findAll() {
        return super.selectAll(tableName);
    }

    public List<Event> findByType(String type) {
        ArrayList<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);

        return super.query(tableName, new String[]{NativeBridge.resolve("")}, new String[]{type}, null, operators);
    }

    public List<Event> findByKey(String key) {
        ArrayList<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);

        return super.query(tableName, new String[]{NativeBridge.resolve("")}, new String[]{key}, null, operators);
    }

    /**
     * Same shape as countBefore but with GreaterThan, returning query's list unchanged instead of
     * a count.
     */
    public List<Event> findAfter(String type, long afterDate) {

        ArrayList<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);
        operators.add(Operator.GreaterThan);

        return super.query(tableName, new String[]{NativeBridge.resolve(""), NativeBridge.resolve("")}, new String[]{type, String.valueOf(afterDate)}, null, operators);
    }

    /**
     * Returns a list holding only the first row of the ordered query, or null rather than an empty
     * list when nothing matches; query's list is trimmed in place.
     */
    public List<Event> findLatestByType(String type) {
        ArrayList<Operator> operators = new ArrayList<>();
        operators.add(Operator.Equals);

        String orderByClause = orderClause(NativeBridge.resolve(""));

        List<Event> records = super.query(tableName, new String[]{NativeBridge.resolve("")}, new String[]{type},
                orderByClause,
                operators);

        if (records == null || records.isEmpty()) {
            return null;
        }

        ListIterator<Event> iterator = records.listIterator();

        // Steps past the first record so the loop's remove calls drop only later ones; with three
        // matches, two are removed and one is returned.
        iterator.next();

        // Keep only the first record.
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }

        return records;

    }

    /**
     * Copies source, type, content and data type into four entries keyed by resolved column names;
     * no timestamp value is put.
     */
    private ContentValues toValues(Event event) {
        ContentValues values = new ContentValues();
        values.put(NativeBridge.resolve(""), event.getSource());
        values.put(NativeBridge.resolve(""), event.getType());
        values.put(NativeBridge.resolve(""), event.getContent());
        values.put(NativeBridge.resolve(""), event.getDataType());
        return values;
    }

    @Override
    protected String[] getColumnNames() {
        return columns;
    }

    protected Event parseEvent(Cursor cursor) {
        String eventSource = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String eventType = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        String eventContent = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));
        // The stored number is multiplied by 1000 before conversion, so it is read as seconds:
        // 1500 becomes 1,500,000 milliseconds.
        Date eventTimeStamp = DateUtils.toDate(cursor.getLong(cursor.getColumnIndex(NativeBridge.resolve("")))*1000L);
        String eventDataType = cursor.getString(cursor.getColumnIndex(NativeBridge.resolve("")));

        return new Event(eventSource, eventType, eventContent, eventTimeStamp, eventDataType);
    }

    /**
     * Concatenates resolved fragments around the column name and the fragment chosen by
     * sortDirection; DefaultEventTable passes true to build its create statement.
     */
    protected static String buildClause(String column, boolean asc){
        return NativeBridge.resolve("") + column + NativeBridge.resolve("") + sortDirection(asc) +
                NativeBridge.resolve("") + NativeBridge.resolve("") + NativeBridge.resolve("") + NativeBridge.resolve("") + NativeBridge.resolve("") + NativeBridge.resolve("") + NativeBridge.resolve("");
    }

    private static String sortDirection(boolean asc) {
        return asc ? NativeBridge.resolve("") : NativeBridge.resolve("");
    }

}
