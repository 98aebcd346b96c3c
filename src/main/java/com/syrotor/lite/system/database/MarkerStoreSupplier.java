/*
 * Builds the marker store only when get is called, keeping just the logger for it.
 */
package com.syrotor.lite.system.database;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.MarkerStoreImpl;
import com.syrotor.lite.util.Supplier;

/**
 * Each get() builds a new MarkerStoreImpl from the stored AppLogger.
 */
final class MarkerStoreSupplier implements Supplier {
    private AppLogger system;

    MarkerStoreSupplier(DatabaseProvider databaseProvider, AppLogger appLogger) {
        this.system = appLogger;
    }

    @Override
    public final Object get() {
        // Each call returns a separate object; none is cached.
        return new MarkerStoreImpl(this.system);
    }
}
