package com.syrotor.lite.system.database.migration2;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.database.Migration;

/**
 * Creates lite_event, which MarkerTable and UpgradeTable later alter.
 */
public final class EventTable extends Migration {
  public EventTable(Logger logger) {
    super(logger);
  }

  /**
   * @return an ordering value for the migration
   */
  @Override
  public final Long getOrder() {
    // Must stay below the order values of MarkerTable and UpgradeTable, since both add columns to
    // this table.
    return 20131112100000L;
  }

  /**
   * @param db
   *            the database handle to be used for running the needed migration,
   *            once the method returns the database is assumed to be upgraded by
   *            the migration
   * @return true if succeeds
   */
  @Override
  public final boolean migrate(SQLiteDatabase db) {
    boolean result = true;

    try {
      // With no "if not exists", execSQL throws if lite_event already exists, and migrate returns
      // false.
      db.execSQL("create table lite_event"
          + "(_id integer primary key autoincrement not null, time integer, data text);");

      logger.info(TAG, LogLevel.Basic, "*DB* - migration #" + getClass().getSimpleName()
          + " succeeded");
    } catch (Exception e) {
      logger.exception(TAG, LogLevel.Basic, "*DB* - migration #" + getClass().getSimpleName()
          + " failed", e);
      result = false;
    }

    return result;
  }
}
