/*
 * Runs each given migration not yet recorded in the migrations table, in ascending getOrder, on
 * the supplied database. Applied names are read first, pending ones are sorted in a TreeMap, and
 * each success is recorded by inserting its simple class name, so a migration runs once per
 * database unless its class is renamed.
 */
package com.syrotor.lite.system.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class MigrationRunner {
    private Migration[] migrations;
    private final SQLiteDatabase database;
    private Logger logger;

    public MigrationRunner(SQLiteDatabase database, Logger logger, Migration[] migrations) {
        this.database = database;
        this.logger = logger;
        this.migrations = migrations;
    }

    /**
     * Any failure, such as a missing migrations table, yields an empty list, so every migration is
     * then treated as pending.
     */
    private List appliedMigrations() {
        List list;
        try {
            list = new ArrayList();
            Cursor query = database.query("migrations", new String[]{"name"}, null, null, null, null, null);
            // On an empty result isAfterLast is already true, so the loop adds nothing.
            query.moveToFirst();
            while (!query.isAfterLast()) {
                list.add(query.getString(query.getColumnIndex("name")));
                query.moveToNext();
            }
            query.close();
        } catch (Exception e) {
            list = new ArrayList();
        }
        return list;
    }

    public final void runMigrations() {

        Set set = new HashSet(appliedMigrations());
        logger.info(Migration.TAG, LogLevel.Basic, "migration executed " + set.toString());

        Map treeMap = new TreeMap();
        for (Migration migration : migrations) {
            Long order = migration.getOrder();
            String name = migration.getClass().getSimpleName();
            if (!set.contains(name)) {
                // Keyed by order: two pending migrations with the same order keep only the later
                // one in the array.
                treeMap.put(order, migration);
                logger.info(Migration.TAG, LogLevel.Basic, "migration new added " + name + " order " + order);
            }
        }
        for (Long order : (Set<Long>) treeMap.keySet()) {
            Migration migration = (Migration) treeMap.get(order);

            boolean migrate = migration.migrate(database);
            String name = migration.getClass().getSimpleName();
            logger.info(Migration.TAG, LogLevel.Basic, "migration new run " + name + " order " + order + " result " + migrate);
            // A false result stops the run with an exception, so later migrations are skipped and
            // this one is left unrecorded.
            if (!migrate) {
                throw new SQLiteException("cannot execute migration date");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            database.insert("migrations", null, contentValues);
        }
    }
}
