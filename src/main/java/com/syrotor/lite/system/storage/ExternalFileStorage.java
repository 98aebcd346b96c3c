/*
 * Reads and writes whole text files in one directory under external storage, creating that
 * directory at construction if it is missing. Reading needs storage mounted read-write or
 * read-only; writing needs it mounted read-write. Problems never throw: readFile logs them and
 * returns null, and writeFile returns false, logging only when storage is unavailable.
 */
package com.syrotor.lite.system.storage;

import android.os.Environment;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class ExternalFileStorage implements FileStorage {
  private static final String TAG = ExternalFileStorage.class.getName();

  private AppLogger services = null;
  private File directory = null;

  public ExternalFileStorage(AppLogger services, String dirName) {
    File d;

    this.services = services;

    // The directory path is built by plain string concatenation with no separator added, so
    // dirName must begin with "/": "/app" gives ".../app", while "app" is glued onto the last path
    // segment.
    d = new File(Environment.getExternalStorageDirectory() + dirName);

    if (!d.exists()) {
      d.mkdirs();
    }

    this.directory = d;
  }

  @Override
  public final String readFile(String fileName) {
    String state = Environment.getExternalStorageState();
    boolean storageAvailable = Environment.MEDIA_MOUNTED.equals(state)
        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    String result = null;

    if (storageAvailable) {
      File file;
      BufferedReader inputStream = null;

      try {
        file = new File(this.directory.getPath() + "/" + fileName);

        // A missing file is only logged; inputStream stays null, so the method returns null.
        if (file.exists()) {
          inputStream = new BufferedReader(new FileReader(file));
        } else {
          services.getLogger().info(TAG, LogLevel.Functionality,
              "external file: " + fileName + " does not exist");
        }

        String s;
        StringBuilder builder = new StringBuilder();
        if (inputStream != null) {
          // readLine drops line terminators, so lines are joined with nothing between them: a file
          // holding "a\nb" yields "ab".
          while ((s = inputStream.readLine()) != null) {
            builder.append(s);
          }

          // An existing empty file gives "" rather than null, which separates it from a missing or
          // unreadable file.
          result = builder.toString();
        }
      } catch (IOException e) {
        services.getLogger().exception(TAG, LogLevel.Functionality,
            "error in reading from file: " + fileName, e);
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
        } catch (IOException e) {
          services.getLogger().error(TAG, LogLevel.Functionality,
              "error in closing input stream of file: " + fileName);
        }
      }
    } else {
      services.getLogger().error(TAG, LogLevel.Functionality, "cannot read from external storage");
    }

    return result;
  }

  @Override
  public final boolean writeFile(String fileName, String data) {
    boolean result = true;

    String state = Environment.getExternalStorageState();
    boolean storageAvailable = Environment.MEDIA_MOUNTED.equals(state);

    if (storageAvailable) {
      Writer outputStream = null;

      try {
        File file = new File(this.directory.getPath() + "/" + fileName);

        if (!file.exists()) {
          file.createNewFile();
        }

        // FileWriter without append truncates, so data replaces any earlier content rather than
        // adding to it.
        outputStream = new BufferedWriter(new FileWriter(file));

        outputStream.write(data);
      } catch (IOException e) {
        result = false;
      } finally {
        try {
          if (outputStream != null) {
            // Closing flushes the buffer, so a failure here can leave the file incomplete and is
            // reported as false.
            outputStream.close();
          }
        } catch (IOException e) {
          result = false;
        }
      }
    } else {
      result = false;
      services.getLogger().error(TAG, LogLevel.Functionality, "cannot write to external storage");
    }

    return result;
  }
}
