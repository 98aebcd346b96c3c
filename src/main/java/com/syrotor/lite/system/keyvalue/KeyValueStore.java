/*
 * Defines typed reads and writes of named values: each getter takes a default to return when the
 * name has no value, and each putter reports success as a boolean.
 */
package com.syrotor.lite.system.keyvalue;

import com.syrotor.lite.util.Collector;

public interface KeyValueStore extends Collector {
  long getLong(String name, long defaultValue);

  String getString(String name, String defaultValue);

  boolean getBoolean(String name, boolean defaultValue);

  boolean putLong(String name, long value);

  boolean putString(String name, String value);

  boolean putBoolean(String name, boolean value);
}
