/*
 * Builds key-value stores only when they are asked for: the constructor keeps the logger and the
 * context for that.
 */
package com.syrotor.lite.system.database;

import android.content.Context;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.keyvalue.SqliteKeyValueStore;
import com.syrotor.lite.util.Supplier;

/**
 * Holds the Context, and each get() builds a new SqliteKeyValueStore with it.
 */
final class KeyValueStoreSupplier implements Supplier {
    private AppLogger system;
    private Context context;

    KeyValueStoreSupplier(DatabaseProvider databaseProvider, AppLogger appLogger, Context context) {
        this.system = appLogger;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Nothing is cached, so two get calls return two separate stores; a caller that needs one
        // shared store must keep the first.
        return new SqliteKeyValueStore(this.system, this.context);
    }
}
