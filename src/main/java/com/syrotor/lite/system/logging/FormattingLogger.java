/*
 * Formats each call into one comma-separated text line and writes it, UTF-8 encoded, to a LogSink:
 * local timestamp, thread id with name in parentheses, INFO or ERROR, module, level and message.
 */
package com.syrotor.lite.system.logging;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.Locale;

public final class FormattingLogger implements Logger {
    private LogSink sink;

    private static Charset CHARSET = Charset.forName("utf-8");

    public FormattingLogger(LogSink sink) {
        this.sink = sink;
    }

    private void writeEntry(String entryError, String module, LogLevel level, String message) {
        Thread currentThread = Thread.currentThread();

        Date date = new Date();

        // The timestamp uses US-locale digits in year-month-day hour:minute:second.millisecond
        // form; the same Date fills each of its seven fields.
        String line = String.format("%s,%s(%s),%s,%s,%s,%s" + "\n",
                String.format(Locale.US, "%tY-%tm-%td %tH:%tM:%tS.%tL", date, date, date, date, date, date, date),
                currentThread.getId(),
                currentThread.getName(),
                entryError,
                module,
                level,
                message);
        sink.write(line.getBytes(CHARSET));
    }

    @Override
    public final void info(String module, LogLevel level, String message) {
        writeEntry("INFO", module, level, message);
    }


    @Override
    public final void exception(String module, LogLevel level, String message, Throwable throwable) {
        // The throwable appears only through its toString text, so stack frames are not written.
        writeEntry("ERROR", module, level, String.format("%s (exception: %s", message, throwable.toString()));
    }

    @Override
    public final void error(String module, LogLevel level, String message) {
        writeEntry("ERROR", module, level, message);
    }
}
