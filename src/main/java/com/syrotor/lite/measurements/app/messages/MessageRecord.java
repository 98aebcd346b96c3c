/*
 * Pooled record of one message event: its type, time, what code and an extra value. obtain reuses
 * a record from a static linked free list guarded by one lock, or allocates one when the list is
 * empty. recycle clears the record and returns it to the list unless 500 are already pooled.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public final class MessageRecord {

    private Message message = null;
    private MessageEventType type = MessageEventType.NONE;
    private long when = 0;
    private int what = 0;
    private long extra = 0;

    private MessageRecord next;
    private static MessageRecord sPool;

    private static final Object sPoolLock = new Object();
    private static int sPoolSize = 0;

    private static final int MAX_POOL_SIZE = 500;

    private void init(Message message, MessageEventType type, long threadID, long when, int what,
            long extra) {
        this.message = message;
        this.type = type;
        this.when = when;
        this.what = what;
        this.extra = extra;
    }

    private MessageRecord(Message message, MessageEventType type, long threadID, long when,
            int what, long extra) {
        init(message, type, threadID, when, what, extra);
    }

    public static MessageRecord obtain(Message message, MessageEventType type, long threadID,
            long when, int what, long extra) {
        synchronized (sPoolLock) {
            if (sPool != null) {
                MessageRecord m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                // Every stored field is overwritten, so nothing from the record's previous use
                // remains.
                m.init(message, type, 0, when, what, extra);
                return m;
            }
        }
        // Allocation happens outside the lock because a new record touches no shared pool state.
        return new MessageRecord(message, type, 0, when, what, extra);
    }

    public final void recycle() {
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                // Clearing drops the Message reference before pooling. Once 500 records are
                // pooled, further recycled records are not linked in and are left to the garbage
                // collector. A record must not be used after recycle, because obtain can hand it
                // out again.
                init(null, MessageEventType.NONE, 0, 0, 0, 0);
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public final long getWhen() {
        return when;
    }

    public final MessageEventType getType() {
        return type;
    }

    public final Message getMessage() {
        return message;
    }

    public final int getWhat() {
        return what;
    }

    public final long getExtra() {
        return extra;
    }
}
