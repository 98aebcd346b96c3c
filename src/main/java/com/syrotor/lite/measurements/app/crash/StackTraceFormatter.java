/*
 * Turns a list of stack-frame lines into one string.
 */
package com.syrotor.lite.measurements.app.crash;

import java.util.ArrayList;

public interface StackTraceFormatter {

    public String format(ArrayList<String> stackTraces);
}
