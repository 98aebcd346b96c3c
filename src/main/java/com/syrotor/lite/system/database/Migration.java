/*
 * One schema step: migrate applies it and returns false on failure, getOrder sets its run
 * position, and the runner records it by class name.
 */
package com.syrotor.lite.system.database;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.logging.Logger;

public abstract class Migration {
    protected Logger logger;
    public static String TAG = "Migrate";

    public Migration(Logger logger) {
        this.logger = logger;
    }

    public abstract boolean migrate(SQLiteDatabase db);

    public abstract Long getOrder();
}
