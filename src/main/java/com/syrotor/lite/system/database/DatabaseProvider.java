package com.syrotor.lite.system.database;

import android.content.Context;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.MarkerStore;
import com.syrotor.lite.system.database.migration.Migrator;
import com.syrotor.lite.system.database.storage.Storage;
import com.syrotor.lite.util.Lazy;

/**
 * The suppliers only store their arguments, and each store is built by its supplier's get().
 */
public class DatabaseProvider {
    private Lazy database;
    private Lazy migrations;
    private Lazy storage;

    public DatabaseProvider(Context context, AppLogger appLogger) {
        this.migrations = new Lazy(new MigrationSupplier(this, appLogger));
        this.database = new Lazy(new DatabaseSupplier(this, appLogger, context));
        this.storage = new Lazy(new StorageSupplier(this, appLogger));
    }

    /**
     * Returns the MarkerStore made by MigrationSupplier.
     */
    public MarkerStore getMigrations() {
        return (MarkerStore) this.migrations.get();
    }

    /**
     * Returns the Migrator made by DatabaseSupplier.
     */
    public Migrator getDatabase() {
        return (Migrator) this.database.get();
    }

    public Storage getStorage() {
        return (Storage) this.storage.get();
    }
}
