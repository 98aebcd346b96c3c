/*
 * Wraps one writable SQLite database, opened at construction through SchemaOpenHelper so any
 * schema creation or upgrade happens first. Each method checks the handle and delegates to
 * SQLiteDatabase, logging counts at Debug level; callers pair beginTransaction with one of
 * commitTransaction or rollbackTransaction.
 */
package com.syrotor.lite.system.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.util.JsonAccessException;

public final class DatabaseWrapper {
    private SQLiteDatabase database;
    private SchemaOpenHelper helper;

    static String TAG = "DWDatabase";
    Logger logger;

    public DatabaseWrapper(Context context, String databaseName, Logger logger, Migration[] migrations) {
        // Set first because open() may run onCreate or onUpgrade, which log through this logger.
        this.logger = logger;

        helper = new SchemaOpenHelper(this, context, databaseName, migrations);
        this.open();
    }

    /**
     * A null handle raises JsonAccessException wrapping a NullPointerException.
     */
    private void checkOpen() {
        if (database == null) {
            throw new JsonAccessException("DB is null", new NullPointerException("DB is null"));
        }
    }

    private void open() {
        logger.info(TAG, LogLevel.Debug, "*DWDatabase* - open");
        database = helper.getWritableDatabase();
    }

    public final int deleteRows(String table, String whereClause, String[] whereArgs) {
        checkOpen();
        int deleted = database.delete(table, whereClause, whereArgs);
        logger.info(TAG, LogLevel.Debug, "*DWDatabase* - deleteRow deleted " + deleted);
        return deleted;
    }

    /**
     * Offset -1 means none; otherwise SQLite's "offset,limit" form is used, so limit 10 with
     * offset 20 gives "20,10": skip 20 rows, return 10.
     */
    public final Cursor queryLimited(String table, int limit, int offset) {
        checkOpen();

        String limitBy = String.valueOf(limit);

        return offset == -1 ?
                database.query(table, null, null, null, null, null, null, limitBy) :
                database.query(table, null, null, null, null, null, null, String.valueOf(offset) + "," + limitBy);
    }

    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        checkOpen();
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public final void beginTransaction() {
        checkOpen();
        database.beginTransaction();
    }

    /**
     * Deletes every row; any completed delete returns true, while an exception is logged and
     * returns false.
     */
    public final boolean deleteTable(String table) {
        boolean result = false;
        checkOpen();
        try {
            int count = database.delete(table, null, null);
            logger.info(TAG, LogLevel.Debug, "*DWDatabase* - deleteTable deleted " + count);
            result = count >= 0;
        } catch (Exception e) {
            logger.exception(TAG, LogLevel.Basic, "Exception", e);
        }
        return result;
    }

    /**
     * CONFLICT_REPLACE replaces a row clashing on a unique key; the result is the new row id, or
     * -1 on failure.
     */
    public final boolean upsert(String table, ContentValues contentValues) {
        checkOpen();

        long count = database.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        logger.info(TAG, LogLevel.Debug, "*DWDatabase* - inserted/updated deleted " + count);
        return count != -1;
    }

    /**
     * A null or empty table name returns -1 without touching the database.
     */
    public final long insert(String table, ContentValues contentValues) {
        long rows = -1;
        if (!TextUtils.isEmpty(table)) {
            logger.info(TAG, LogLevel.Debug, "*DWDatabase* - prepareDB");
            try {
                // Reopens a closed handle; a reopen failure is only logged.
                if (database != null && helper != null && !database.isOpen())
                    open();
            } catch (Exception e) {
                logger.exception(TAG, LogLevel.Basic, "Exception", e);
            }
            checkOpen();

            rows = database.insert(table, null, contentValues);
            logger.info(TAG, LogLevel.Debug, "*DB* - Insert line = " + table + ", " + rows + " (@addLine)");
        }
        return rows;
    }

    /**
     * Marking success before ending keeps the changes made since beginTransaction.
     */
    public final void commitTransaction() {
        checkOpen();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Ending without marking success rolls those changes back.
     */
    public final void rollbackTransaction() {
        checkOpen();
        database.endTransaction();
    }
}
