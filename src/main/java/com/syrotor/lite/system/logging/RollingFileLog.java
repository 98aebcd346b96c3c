package com.syrotor.lite.system.logging;

import android.content.Context;
import android.os.Environment;

import com.syrotor.lite.util.Transformer;

import java.io.File;
import java.util.Arrays;

/**
 * Writes log entries to files named from the prefix in one folder, under external storage or
 * under the app's own files. A new file is started once the current one has reached maxSize bytes,
 * and at most maxCount files are kept, the oldest deleted first. Each file's sink comes from
 * sinkFactory, which is given the file's path.
 */
public final class RollingFileLog implements LogSink {
    final String prefix;
    private final File directory;
    private final int maxCount;
    private final int maxSize;
    private final Transformer sinkFactory;
    private File current;
    private LogSink sink;

    public RollingFileLog(String dir, String prefix, int maxCount, int maxSize, Transformer sinkFactory,
            boolean external, Context context) {
        this.prefix = prefix;
        this.maxCount = maxCount;
        this.maxSize = maxSize;
        this.sinkFactory = sinkFactory;
        File root = external ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        directory = new File(root, dir);
        directory.mkdirs();
        startFile();
    }

    private void startFile() {
        long stamp = System.currentTimeMillis();
        File file;
        while ((file = new File(directory, prefix + "_" + stamp + ".log")).exists()) {
            stamp++;
        }
        current = file;
        sink = (LogSink) sinkFactory.transform(file.getPath());
        deleteOldest();
    }

    private void deleteOldest() {
        File[] files = directory.listFiles(new LogFilePrefixFilter(this));
        if (files == null || files.length <= maxCount) {
            return;
        }
        Arrays.sort(files, new LastModifiedComparator(this));
        int excess = files.length - maxCount;
        for (int i = 0; i < files.length && excess > 0; i++) {
            // the file being written is never deleted, even when its time ties with an older one
            if (!files[i].equals(current) && files[i].delete()) {
                excess--;
            }
        }
    }

    @Override
    public final synchronized void write(byte[] data) {
        if (current.length() >= maxSize) {
            startFile();
        }
        sink.write(data);
    }

    @Override
    public final synchronized void flush() {
        sink.flush();
    }
}
