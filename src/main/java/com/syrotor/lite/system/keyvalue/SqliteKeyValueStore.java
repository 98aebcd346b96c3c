/*
 * Keeps named values as text in a SQLite table with one row per name, turning longs and booleans
 * into text on write and parsing them back on read. Each put first passes a PutValueCallback with
 * the name and text to forEach, then upserts the row. If the database cannot be opened, the handle
 * stays null and every later get or put throws JsonAccessException through ensureOpen.
 */
package com.syrotor.lite.system.keyvalue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.DatabaseWrapper;
import com.syrotor.lite.system.database.Migration;
import com.syrotor.lite.system.database.migration.CreateKeyValTable;
import com.syrotor.lite.util.JsonAccessException;
import com.syrotor.lite.util.SynchronizedCollector;

public final class SqliteKeyValueStore extends SynchronizedCollector implements
    KeyValueStore {
  private DatabaseWrapper database = null;
  private String[] valueColumns = { "valdata" };

  public SqliteKeyValueStore(AppLogger services, Context context) {
    Migration[] migrations = { new CreateKeyValTable(services.getLogger()), };

    // Any Throwable while opening leaves database null, so construction never fails; the failure
    // only shows on first use.
    try {
      database = new DatabaseWrapper(context, "dwkeyval.db", services.getLogger(), migrations);
    } catch (Throwable e) {
      database = null;
    }
  }

  /**
   * Returns the stored text for name, or null when no row matches or the query yields no cursor,
   * which the getters turn into their default.
   */
  private String lookupValue(String name) {
    String result = null;
    Cursor c = null;

    ensureOpen();

    try {
      // name is the table's primary key, so at most one row matches.
      String filter = "name = ?";
      String[] args = { name };
      c = database.query("key_val", valueColumns, filter, args, null, null, null);

      if (c == null)
        return null;

      if (!c.moveToFirst()) {
        return null;
      }

      result = c.getString(c.getColumnIndex("valdata"));
    }

    finally {
      // Runs on every exit, including the early returns, so the cursor is always closed.
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }

    return result;
  }

  private void ensureOpen() {
    if (database == null) {
      throw new JsonAccessException("DB is null", new NullPointerException("DB is null"));
    }
  }

  private boolean store(String name, String value) {
    ensureOpen();

    ContentValues valObj = new ContentValues();
    valObj.put("name", name);
    valObj.put("valdata", value);

    // Runs before the upsert, so the value is passed on even if the upsert then fails.
    forEach(new PutValueCallback(this, name, value));

    return database.upsert("key_val", valObj);
  }

  @Override
  public final long getLong(String name, long defaultValue) {
    String v = lookupValue(name);
    // Throws NumberFormatException if the stored text is not a base-10 long, for example text
    // written with putString("x", "abc").
    return v == null ? defaultValue : Long.parseLong(v, 10);
  }

  @Override
  public final String getString(String name, String defaultValue) {
    String v = lookupValue(name);
    return v == null ? defaultValue : v;
  }

  @Override
  public final boolean getBoolean(String name, boolean defaultValue) {
    String v = lookupValue(name);

    // Only text equal to "true" ignoring case gives true: "TRUE" reads as true, while "1" or "yes"
    // reads as false.
    return v == null ? defaultValue : v.compareToIgnoreCase("true") == 0;
  }

  @Override
  public final boolean putLong(String name, long value) {
    return store(name, Long.toString(value));
  }

  @Override
  public final boolean putString(String name, String value) {
    return store(name, value);
  }

  @Override
  public final boolean putBoolean(String name, boolean value) {
    return store(name, value ? "true" : "false");
  }
}
