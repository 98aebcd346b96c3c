package com.syrotor.lite.system.database.migration2;

import android.database.sqlite.SQLiteDatabase;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.database.Migration;

public final class UpgradeTable extends Migration {
  public UpgradeTable(Logger logger) {
    super(logger);
  }

  /**
   * @return an ordering value for the migration
   */
  @Override
  public final Long getOrder() {
    // Highest order value shown; it needs both lite_event and lite_sub_event to exist.
    return 20150302143000L;
  }

  /**
   * @param db
   *            the database handle to be used for running the needed migration
   * @return true if succeeds
   */
  @Override
  public final boolean migrate(SQLiteDatabase db) {
    boolean result = true;

    try {
      // The two statements run without a transaction here. If the second throws, lite_event keeps
      // its priority column while false is returned.
      db.execSQL("alter table lite_event add column priority integer");
      db.execSQL("alter table lite_sub_event add column priority integer");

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
