package com.syrotor.lite.system.database.migration2;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.database.Migration;

public final class MarkerTable extends Migration {
  public MarkerTable(Logger logger) {
    super(logger);
  }

  /**
   * @return an ordering value for the migration
   */
  @Override
  public final Long getOrder() {
    // Must exceed EventTable's value, because the altered table has to exist first.
    return 20140518140000L;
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
      // Throws, and so returns false, if lite_event is missing or already has event_name.
      db.execSQL("alter table lite_event add column event_name text");

      logger.info(TAG, LogLevel.Basic, "*DB* - migration #" + getClass().getSimpleName()
          + " succeeded");
    } catch (Exception e) {
      logger.exception(TAG, LogLevel.Basic, "*DB* - migration #" + getClass().getSimpleName()
          + " failed", e);
      // Failure is reported only through the return value; nothing is rethrown.
      result = false;
    }

    return result;
  }
}
