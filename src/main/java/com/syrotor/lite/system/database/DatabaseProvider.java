package com.syrotor.lite.system.database;

import android.content.Context;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.MarkerStore;
import com.syrotor.lite.system.keyvalue.KeyValueStore;
import com.syrotor.lite.system.storage.FileStorage;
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
     * Returns the KeyValueStore made by DatabaseSupplier.
     */
    public KeyValueStore getDatabase() {
        return (KeyValueStore) this.database.get();
    }

    public FileStorage getStorage() {
        return (FileStorage) this.storage.get();
    }
}
