package com.syrotor.lite.system.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syrotor.lite.system.database.migration2.EventTable;
import com.syrotor.lite.system.database.migration2.MarkerTable;
import com.syrotor.lite.system.database.migration2.SchemaTable;
import com.syrotor.lite.system.database.migration2.SubEventTable;
import com.syrotor.lite.system.database.migration2.UpgradeTable;
import com.syrotor.lite.system.logging.CompositeLogger;
import com.syrotor.lite.system.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DatabaseWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Logger logger = new CompositeLogger();

    private Migration[] eventMigrations() {
        return new Migration[]{new UpgradeTable(logger), new SchemaTable(logger), new EventTable(logger),
                new MarkerTable(logger), new SubEventTable(logger)};
    }

    @Test
    public void migrationsRunInOrderOnceAndBuildTheEventTables() {
        DatabaseWrapper database = new DatabaseWrapper(context, "events.db", logger, eventMigrations());
        ContentValues row = new ContentValues();
        row.put("time", 1L);
        row.put("data", "x");
        row.put("event_name", "e");
        row.put("priority", 3);
        assertTrue(database.insert("lite_event", row) > 0);
        assertTrue(database.insert("lite_sub_event", row) > 0);

        // opened again, every migration is recorded, so none runs twice
        new DatabaseWrapper(context, "events.db", logger, eventMigrations());
        Cursor names = database.query("migrations", new String[]{"name"}, null, null, null, null, "name desc");
        assertEquals(5, names.getCount());
        names.moveToFirst();
        assertEquals("UpgradeTable", names.getString(0));
        names.close();
        assertTrue(database.deleteTable("lite_event"));
    }

    @Test
    public void aFailedMigrationStopsTheOpen() {
        Migration failing = new Migration(logger) {
            @Override
            public boolean migrate(SQLiteDatabase db) {
                return false;
            }

            @Override
            public Long getOrder() {
                return 1L;
            }
        };
        try {
            new DatabaseWrapper(context, "broken.db", logger, new Migration[]{failing});
            fail();
        } catch (SQLiteException expected) {
        }
    }
}
