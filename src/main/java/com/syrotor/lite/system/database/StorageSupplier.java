/*
 * Builds an ExternalFileStorage rooted at the EXTERNAL_STORAGE_PATH config value.
 */
package com.syrotor.lite.system.database;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.storage.ExternalFileStorage;
import com.syrotor.lite.util.Supplier;

final class StorageSupplier implements Supplier {
    private AppLogger system;

    StorageSupplier(DatabaseProvider databaseProvider, AppLogger appLogger) {
        this.system = appLogger;
    }

    @Override
    public final Object get() {
        // A new instance is created on every call; the provider argument is not kept.
        return new ExternalFileStorage(this.system, this.system.getConfig().getValue("EXTERNAL_STORAGE_PATH"));
    }
}
