/*
 * Orders files by last-modified time, oldest first.
 */
package com.syrotor.lite.system.logging;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    LastModifiedComparator(RollingFileLog logConfig) {
    }

    @Override
    public final int compare(Object first, Object second) {
        File file = (File) first;
        long diff = file.lastModified() - ((File) second).lastModified();
        // Returns the sign of the difference instead of casting it, since a long difference beyond
        // int range would flip sign when cast.
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
