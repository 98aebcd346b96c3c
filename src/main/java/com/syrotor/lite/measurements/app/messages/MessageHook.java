/*
 * Callbacks for message dispatch and finish, pooled-message recording, and switching the hook on
 * or off.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public interface MessageHook {

    public void setEnabled(boolean enable);

    public void onDispatch(Message message);

    public void onFinish(Message message);

    public void onRecord(PooledMessage message);
}
