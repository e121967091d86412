/*
 * Runs each table class against a database that cannot be opened and checks that every call
 * returns its failure value instead of throwing. It then runs CacheDatabase's upgrade on a fresh
 * in-memory database and checks that no table is left behind. The app context is set first, before
 * any table is built.
 */
package com.appnext.base.db.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.appnext.base.db.CacheDatabase;
import com.appnext.base.db.models.Event;
import com.appnext.base.db.models.PackageItem;
import com.appnext.base.helpers.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

// Hidden strings block the whole database: its file name is "" (opening it throws), and so are every table name,
// column name and CREATE statement (an empty statement is refused). No row can be stored or read; what runs is each
// layer's failure path: CacheDatabase's catch, and BaseTable's answers -1 (insert), 0 (delete) and null (query).
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Test
    public void tablesAnswerTheirFailureValuesAndCreationStopsAtTheHiddenSql() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        EventTable events = new OperationTable();
        // An event insert gives -1, a bulk insert of one JSON row gives 0 and a count gives 0;
        // deleteByType must only not throw.
        assertEquals(-1, events.insert(new Event("s", "t", "c", new Date(), "d")));
        assertEquals(0, new DefaultEventTable().insertAll(new JSONArray().put(new JSONObject().put("", "t"))));
        assertEquals(0, events.countBefore("t", 5));
        events.deleteByType("t");
        // Every query answers null, never an empty result.
        assertNull(events.findAll());
        assertNull(events.findLatestByType("t"));
        assertEquals(-1, new PackageTable().insertPackage(new PackageItem("p", 1)));
        assertNull(new PackageTable().getByPackage("p"));
        assertEquals(-1, new RecordTable().insert(new JSONObject().put("key", "k")));
        assertNull(new RecordTable().findByKey("k"));
        assertNull(new RecordTable().findAll());

        // SQLiteDatabase.create(null) gives a fresh in-memory database that the upgrade can run
        // on.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // The upgrade from 7 to 8 must not throw, even though its statements cannot run.
        CacheDatabase.getInstance(RuntimeEnvironment.getApplication()).onUpgrade(database, 7, 8);
        // Leaves out android_metadata, which Android adds by itself, so the count shows only
        // tables the upgrade made.
        try (Cursor tables = database.rawQuery("SELECT name FROM sqlite_master WHERE name != ?",
                new String[]{"android_metadata"})) {
            assertEquals(0, tables.getCount());
        }
    }
}
