/*
 * Non-blocking lock whose operations report success as a boolean.
 */
package com.syrotor.lite.util;

public interface Lock {
    boolean tryLock();
    boolean unlock();
}
