/*
 * Holds three lazily supplied services behind one object: a MarkerStore, a KeyValueStore and a
 * FileStorage, each built by its own Supplier from the logger and, for the key-value store, also
 * the Context.
 */
package com.syrotor.lite.system.database;

import android.content.Context;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.MarkerStore;
import com.syrotor.lite.system.keyvalue.KeyValueStore;
import com.syrotor.lite.system.storage.FileStorage;
import com.syrotor.lite.util.Lazy;

public class DatabaseProvider {
    private Lazy keyValueStore;
    private Lazy markerStore;
    private Lazy storage;

    /**
     * Each supplier receives this provider; the getters below cast whatever its Lazy holder
     * returns.
     */
    public DatabaseProvider(Context context, AppLogger appLogger) {
        this.markerStore = new Lazy(new MarkerStoreSupplier(this, appLogger));
        this.keyValueStore = new Lazy(new KeyValueStoreSupplier(this, appLogger, context));
        this.storage = new Lazy(new StorageSupplier(this, appLogger));
    }

    /**
     * Returns the MarkerStore made by MarkerStoreSupplier.
     */
    public MarkerStore getMarkerStore() {
        return (MarkerStore) this.markerStore.get();
    }

    /**
     * Returns the KeyValueStore made by KeyValueStoreSupplier.
     */
    public KeyValueStore getKeyValueStore() {
        return (KeyValueStore) this.keyValueStore.get();
    }

    /**
     * Casts the Lazy result to FileStorage; StorageSupplier roots it at the configured
     * EXTERNAL_STORAGE_PATH value.
     */
    public FileStorage getStorage() {
        return (FileStorage) this.storage.get();
    }
}
