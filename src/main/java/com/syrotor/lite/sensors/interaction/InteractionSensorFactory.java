/*
 * The analyzer chain is built in create, and only then is the factory registered as a message
 * hook. So every message it hears can be analyzed. For each finished message, the chain decides
 * whether it is an interaction. If so, the message's data, the context info and the default name
 * become an "interaction" event. Dispatch, record and enable notifications are ignored.
 */
package com.syrotor.lite.sensors.interaction;

import android.os.Message;

import com.syrotor.lite.measurements.app.AppCallbacks;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.measurements.app.messages.MessageEventData;
import com.syrotor.lite.measurements.app.messages.MessageHook;
import com.syrotor.lite.measurements.app.messages.PooledMessage;
import com.syrotor.lite.measurements.app.messages.analyzers.DialogButtonAnalyzer;
import com.syrotor.lite.measurements.app.messages.analyzers.MessageAnalyzerChain;
import com.syrotor.lite.measurements.proxy.AppProxy;
import com.syrotor.lite.sensors.SensorFactory;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.JsonAccessException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sensor is its own message hook: each finished message that an analyzer recognizes, such as a
 * click, is stored as an "interaction" event, the message's data with the analyzer's context info
 * and its default name (a dialog button's label).
 */
public final class InteractionSensorFactory extends SensorFactory implements MessageHook {
    /**
     * Set in create before the hook is registered; onFinish relies on it being non-null.
     */
    private MessageAnalyzerChain chain;

    public InteractionSensorFactory(AppLogger system, AppProxy appProxy, AppCallbacks appCallbacks) {
        super(true, system, appProxy, appCallbacks);
    }

    @Override
    public Object create() {
        chain = new MessageAnalyzerChain(system, appProxy);
        chain.registerAnalyzers();
        chain.addAnalyzer(new DialogButtonAnalyzer(system, appProxy));
        appProxy.getHooks().add(this);
        return chain;
    }

    @Override
    public final void onFinish(Message message) {
        // A null descriptor means no analyzer recognized the message, so nothing is stored.
        MessageDescriptor descriptor = chain.analyzeMessage(message);
        if (descriptor != null) {
            // Built from the hook's own copy of the message, which still holds its fields after
            // the looper recycles the original.
            MessageEventData data = PooledMessage.fromMessage(message);
            data.setContextInfo(descriptor);
            // Plain JSON: the message data is not Base64-encoded here.
            JSONObject json = data.toJson(false);
            try {
                json.put("default_name", descriptor.getDefaultName());
            } catch (JSONException e) {
                throw new JsonAccessException("Failed to write an interaction", e);
            }
            store("interaction", json);
        }
    }

    /**
     * Left empty: interactions are recorded when a message finishes, not when it is dispatched.
     */
    @Override
    public final void onDispatch(Message message) {
    }

    @Override
    public final void onRecord(PooledMessage message) {
    }

    @Override
    public final void setEnabled(boolean enable) {
    }
}
