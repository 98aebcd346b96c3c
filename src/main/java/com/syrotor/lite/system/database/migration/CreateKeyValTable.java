/*
 * Database migration that creates a key_val table with a text primary key, name, and a text
 * column, valdata. migrate runs one CREATE TABLE statement and logs success. On any exception it
 * logs the exception plus a failure line, and it reports the outcome as its boolean result.
 */
package com.syrotor.lite.system.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.database.Migration;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;

public final class CreateKeyValTable extends Migration {
    public CreateKeyValTable(Logger logger) {
        super(logger);
    }

    @Override
    public final Long getOrder() {
        return 20140112600000L;
    }

    @Override
    public final boolean migrate(SQLiteDatabase db) {
        boolean isSuccess = false;
        try {
            // The statement has no "if not exists", so on a database that already has key_val,
            // execSQL throws and migrate returns false.
            db.execSQL("create table key_val(name text primary key," + "valdata text" + ");");

            logger.info(Migration.TAG, LogLevel.Basic,
                    "*DB* - migration #" + getClass().getSimpleName() + " succeeded");
            isSuccess = true;
        } catch (Exception ex) {
            logger.exception(Migration.TAG, LogLevel.Basic, "Exception", ex);
            logger.info(Migration.TAG, LogLevel.Basic,
                    "*DB* - migration #" + getClass().getSimpleName() + " failed");
            isSuccess = false;
        }

        return isSuccess;
    }
}
