package com.syrotor.lite.system.database;

import android.content.Context;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.migration.MigrationDatabase;
import com.syrotor.lite.util.Supplier;

/**
 * Holds the Context, and each get() builds a new MigrationDatabase with it.
 */
final class DatabaseSupplier implements Supplier {
    private AppLogger config;
    private Context context;

    DatabaseSupplier(DatabaseProvider databaseProvider, AppLogger appLogger, Context context) {
        this.config = appLogger;
        this.context = context;
    }

    @Override
    public final Object get() {
        return new MigrationDatabase(this.config, this.context);
    }
}
