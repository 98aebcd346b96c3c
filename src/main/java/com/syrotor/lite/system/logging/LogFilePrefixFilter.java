/*
 * Accepts files whose name starts with the prefix field of the given RollingFileLog; the match is
 * case sensitive, and directories are matched by name like files.
 */
package com.syrotor.lite.system.logging;

import java.io.File;
import java.io.FileFilter;

final class LogFilePrefixFilter implements FileFilter {
    private RollingFileLog config;

    LogFilePrefixFilter(RollingFileLog logConfig) {
        this.config = logConfig;
    }

    @Override
    public final boolean accept(File path) {
        String name = path.getName();
        boolean result = false;
        if (name.startsWith(this.config.prefix)) {
            result = true;
        }
        return result;
    }
}
