package com.syrotor.lite.system.database.migration2;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.database.Migration;

/**
 * Creates lite_sub_event, which SchemaTable and UpgradeTable later alter.
 */
public final class SubEventTable extends Migration {
  public SubEventTable(Logger logger) {
    super(logger);
  }

  /**
   * @return an ordering value for the migration
   */
  @Override
  public final Long getOrder() {
    // Must stay below the order values of SchemaTable and UpgradeTable, which add columns to
    // lite_sub_event.
    return 20131112600000L;
  }

  /**
   * @param db
   *          the database handle to be used for running the needed migration, once the
   *          method returns the database is assumed to be upgraded by the migration
   * @return true if succeeds
   */
  @Override
  public final boolean migrate(SQLiteDatabase db) {
    boolean result = true;

    try {
      db
          .execSQL("create table lite_sub_event"
              + "(_id integer primary key autoincrement not null, time integer, data text);");

      logger.info(TAG, LogLevel.Basic, "*DB* - migration #" + getClass().getSimpleName()
          + " succeeded");
    } catch (Exception e) {
      // Unlike the sibling migrations, a failure is logged as two entries: the exception, then the
      // failed message.
      logger.exception(TAG, LogLevel.Basic, "Exception", e);
      logger.info(TAG, LogLevel.Basic, "*DB* - migration #" + getClass().getSimpleName()
          + " failed");
      result = false;
    }

    return result;
  }
}
