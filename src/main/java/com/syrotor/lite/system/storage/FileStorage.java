package com.syrotor.lite.system.storage;

/**
 * In ExternalFileStorage, names resolve inside its directory, and a failed read returns null.
 */
public interface FileStorage {
  /**
   * @param file
   *          the target file to read its content
   * @return the data read from the file
   */
  String readFile(String file);

  /**
   * @param file
   *          the target file to write data to
   * @param data
   *          the data to be written
   * @return true if succeeds
   */
  boolean writeFile(String file, String data);
}
