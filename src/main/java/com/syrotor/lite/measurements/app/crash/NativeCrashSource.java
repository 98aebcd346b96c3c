/*
 * Loads a native library and gives it a file-name prefix under the app's data path. It also offers
 * a Java stack snapshot rendered by a registered StackTraceFormatter. backTraceJava searches the
 * thread stacks for its own frame and turns the frames after it into text lines.
 */
package com.syrotor.lite.measurements.app.crash;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.CopyOnWriteCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class NativeCrashSource extends CopyOnWriteCollector {

    public NativeCrashSource(AppLogger system, final MeasurementContext hostingApp) {
        system.getNativeLoader().loadLibrary("libinterception");
        // The prefix is the data path plus "/nativecrash_"; for example, a data path of /d gives
        // /d/nativecrash_.
        setObject(hostingApp.getDataPath() + "/nativecrash_");
    }

    // Collects the stack frames that follow this method and hands them to the first formatter.
    public String backTraceJava() {
        ArrayList<String> trace = new ArrayList<String>();

        boolean found = false;
        Map<Thread, StackTraceElement[]> elems = Thread.getAllStackTraces();
        // Moving to other threads stops once a stack holding a backTraceJava frame has been read,
        // so only that stack is recorded. Map iteration order decides which threads are scanned
        // first.
        for (Iterator iterator = elems.keySet().iterator(); iterator.hasNext() && !found;) {
            StackTraceElement[] stacktrace = elems.get(iterator.next());
            for (StackTraceElement stackTraceElement : stacktrace) {

                if (found) {
                    // Each frame becomes Class::method (File:line), for example
                    // com.example.Worker::run (Worker.java:42).
                    String line = stackTraceElement.getClassName()
                            +
                            "::"
                            + stackTraceElement.getMethodName()
                            + " (" + stackTraceElement.getFileName() + ":"
                            + stackTraceElement.getLineNumber() + ")";
                    trace.add(line);
                } else if (stackTraceElement.getMethodName().equals("backTraceJava")) {
                    // note that we have found the method, and start recording
                    // the lines
                    found = true;
                }
            }

        }

        // Only item 0 is used, so at least one formatter must be registered, and item 0 must be a
        // StackTraceFormatter.
        return ((StackTraceFormatter) items.get(0)).format(trace);
    }

    /**
     * The native library implements this method, and the constructor calls it, so the library has
     * to load before it.
     */
    public native int setObject(String prefix);
}
