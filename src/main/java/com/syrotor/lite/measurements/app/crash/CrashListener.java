/*
 * Callback that receives the crashed thread's id and its throwable.
 */
package com.syrotor.lite.measurements.app.crash;

public interface CrashListener {

    public void onCrash(long threadId, Throwable throwable);
}
