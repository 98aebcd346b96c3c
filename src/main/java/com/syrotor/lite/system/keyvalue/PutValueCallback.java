/*
 * Callback handed to a collector's forEach, which casts each element it receives to ValueWriter
 * and passes it one key and its value.
 */
package com.syrotor.lite.system.keyvalue;

import com.syrotor.lite.system.ValueWriter;
import com.syrotor.lite.util.Consumer;

final class PutValueCallback implements Consumer {
  private String key;
  private Object value;

  PutValueCallback(SqliteKeyValueStore store, String key, Object value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Throws ClassCastException if the element passed in is not a ValueWriter.
   */
  @Override
  public final void accept(Object obj) {
    ((ValueWriter) obj).write(key, value);
  }
}
