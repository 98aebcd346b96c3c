package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

/**
 * Stand-in for the queue routing of libinterception, the engine's native library. On a device the
 * native hook sends each call of the main queue's next() through MessageInterceptor.fakeNext, and
 * the looper dispatches what it returns. Here each given message is handed out the same way, then
 * dispatched to its handler; a last call with no message left stands for the looper asking for the
 * next one, which finishes the last message.
 */
public final class QueueRouter extends MessageInterceptor {
    private Message pending;

    private QueueRouter() {
    }

    /** The queue's own next(): the message being handed out. */
    Message next() {
        Message message = pending;
        pending = null;
        return message;
    }

    public static void route(Message... messages) {
        QueueRouter router = new QueueRouter();
        for (Message message : messages) {
            router.pending = message;
            Message next = router.fakeNext();
            next.getTarget().dispatchMessage(next);
        }
        router.fakeNext();
    }
}
