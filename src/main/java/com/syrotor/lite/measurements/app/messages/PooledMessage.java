/*
 * Reusable holder of a Message with a timestamp and three long arguments, kept in a static list.
 * fillPool seeds empty instances, obtain takes one from the front and fills it, and recycle clears
 * one and puts it back at the front. fromMessage turns a Message into a MessageEventData made of
 * class names and integers.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

import java.util.LinkedList;

public final class PooledMessage {

    private static Object poolLock = new Object();
    private static LinkedList<PooledMessage> pool = new LinkedList<PooledMessage>();
    private long timestamp;
    private long arg1;
    private long arg2;
    private long arg3;
    private Message message;

    public PooledMessage(long timestamp, long arg1, long arg2, long arg3, Message message) {
        init(message, timestamp, arg1, arg2, arg3);
    }

    /**
     * Returns null when the pool is empty; it never allocates, so fillPool must run first and
     * callers must handle null.
     */
    public static PooledMessage obtain(long timestamp, long arg1, long arg2, long arg3,
            Message message) {
        PooledMessage result = null;
        synchronized (poolLock) {
            if (pool.size() != 0) {
                result = pool.removeFirst();
                result.init(message, timestamp, arg1, arg2, arg3);
            }
        }

        return result;
    }

    /**
     * Adds 200 instances on every call, so calling it twice leaves 400 in the pool.
     */
    public static void fillPool() {
        for (int i = 0; i < 200; i++) {
            pool.push(new PooledMessage(0, 0, 0, 0, null));
        }

    }

    private void init(Message message, long timestamp, long arg1, long arg2, long arg3) {
        this.message = message;
        this.timestamp = timestamp;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public final void setArg3(long arg3) {
        this.arg3 = arg3;
    }

    public final void setMessage(Message message) {
        this.message = message;
    }

    public final void setArg1(long arg1) {
        this.arg1 = arg1;
    }

    public final void setArg2(long arg2) {
        this.arg2 = arg2;
    }

    /**
     * There is no size cap, so every recycled instance goes back to the pool.
     */
    public final void recycle() {
        synchronized (poolLock) {
            init(null, 0, 0, 0, 0);
            pool.push(this);
        }
    }

    /**
     * Class names come from Class.toString, which gives text such as "class android.os.Handler"
     * with the class prefix. A null callback, target or obj becomes an empty string through the
     * setters.
     */
    public static MessageEventData fromMessage(Message msg) {

        MessageEventData result = new MessageEventData();

        result.setArg1(msg.arg1);
        result.setArg2(msg.arg2);
        result.setWhat(msg.what);
        if (msg.getCallback() != null) {
            result.setCallback(msg.getCallback().getClass().toString());
        } else {
            result.setCallback(null);
        }

        if (msg.getTarget() != null) {
            result.setTarget(msg.getTarget().getClass().toString());
        } else {
            result.setTarget(null);
        }

        if (msg.obj != null) {
            result.setObject(msg.obj.getClass().toString());
        } else {
            result.setObject(null);
        }

        return result;

    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getArg1() {
        return arg1;
    }

    public final long getArg2() {
        return arg2;
    }

    public final Message getMessage() {
        return message;
    }

    public final long getArg3() {
        return arg3;
    }

    /**
     * Throws NullPointerException when message is null, for example on a freshly recycled
     * instance.
     */
    public final MessageEventData toEventData() {
        return fromMessage(message);
    }

    @Override
    public final Object clone() {
        // The copy is drawn from the pool, so this returns null instead of a copy when the pool is
        // empty, and it does not call super.clone.
        return PooledMessage.obtain(timestamp, arg1, arg2, arg3, message);
    }
}
