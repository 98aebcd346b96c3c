/*
 * Connects migrations to SQLiteOpenHelper: the schema version is the migration count, so adding a
 * migration raises the version and triggers onUpgrade. Both callbacks hand the database to a
 * MigrationRunner, which runs only the unrecorded steps.
 */
package com.syrotor.lite.system.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrotor.lite.system.logging.LogLevel;

final class SchemaOpenHelper extends SQLiteOpenHelper {
    private Migration[] migrations;
    private DatabaseWrapper owner;

    public SchemaOpenHelper(DatabaseWrapper wrapper, Context context, String databaseName, Migration[] migrations) {
        // An empty migrations array gives version 0, which SQLiteOpenHelper rejects with
        // IllegalArgumentException.
        super(context, databaseName, null, migrations.length);
        this.owner = wrapper;
        this.migrations = migrations;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        this.owner.logger.info(DatabaseWrapper.TAG, LogLevel.Debug, "*DB* - onCreate version " + db.getVersion());
        // The table must exist before the runner reads and records applied migrations.
        db.execSQL("create table migrations (_id integer primary key autoincrement not null, name text);");
        new MigrationRunner(db, this.owner.logger, this.migrations).runMigrations();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.owner.logger.info(DatabaseWrapper.TAG, LogLevel.Debug, "*DB* - onUpgrade old version" + oldVersion + " new version " + newVersion);
        new MigrationRunner(db, this.owner.logger, this.migrations).runMigrations();
    }
}
