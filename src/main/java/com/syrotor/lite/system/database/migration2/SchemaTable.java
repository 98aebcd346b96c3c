package com.syrotor.lite.system.database.migration2;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.database.Migration;

/**
 * Adds event_name to lite_sub_event, as MarkerTable does for lite_event.
 */
public final class SchemaTable extends Migration {
  public SchemaTable(Logger logger) {
    super(logger);
  }

  /**
   * @return an ordering value for the migration
   */
  @Override
  public final Long getOrder() {
    // Must exceed SubEventTable's value, so that lite_sub_event exists when this runs.
    return 20140518143000L;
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
      // Throws, and so returns false, if lite_sub_event is missing or already has event_name.
      db.execSQL("alter table lite_sub_event add column event_name text");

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
