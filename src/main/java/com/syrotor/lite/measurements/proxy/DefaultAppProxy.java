package com.syrotor.lite.measurements.proxy;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.syrotor.lite.measurements.app.AppInfo;
import com.syrotor.lite.measurements.app.messages.MessageFactory;
import com.syrotor.lite.measurements.app.messages.MessageHook;
import com.syrotor.lite.measurements.app.messages.MessageInterceptor;
import com.syrotor.lite.measurements.app.resources.ResourceNameResolver;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.util.CopyOnWriteCollector;

import java.lang.reflect.Method;

/**
 * The hosting app. It is also the MessageFactory of MessageInterceptor: the native hook routes the
 * main queue's next() into MessageInterceptor.fakeNext, which hands this factory the source whose
 * own next() gives the message. The hooks are told onFinish of the message before, then onDispatch
 * of the new one; they see a copy, which stays intact after the looper recycles the message.
 */
public final class DefaultAppProxy implements AppProxy, MessageFactory {
    private final Context context;
    private final AppLogger system;
    private final CopyOnWriteCollector<MessageHook> hooks = new CopyOnWriteCollector<MessageHook>();
    private final AppInfo appInfo;
    private ResourceNameResolver resourceNames;
    private Message current;
    private Method next;

    public DefaultAppProxy(Context context, AppLogger system) {
        this.context = context;
        this.system = system;
        this.appInfo = new AppInfo(this.context);
        MessageInterceptor.setListener(this);
    }

    @Override
    public final Message createMessage(Object source) {
        if (current != null) {
            final Message finished = current;
            hooks.forEach(hook -> ((MessageHook) hook).onFinish(finished));
            current = null;
        }
        Message message;
        try {
            // looked up once per source class: this runs for every message of the main queue
            if (next == null || next.getDeclaringClass() != source.getClass()) {
                next = source.getClass().getDeclaredMethod("next");
                next.setAccessible(true);
            }
            message = (Message) next.invoke(source);
        } catch (Exception e) {
            system.logError("Failed to read the next message", e);
            return null;
        }
        if (message != null) {
            final Message dispatched = Message.obtain(message);
            current = dispatched;
            hooks.forEach(hook -> ((MessageHook) hook).onDispatch(dispatched));
        }
        return message;
    }

    @Override
    public final CopyOnWriteCollector<MessageHook> getHooks() {
        return hooks;
    }

    @Override
    public final long getMainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    @Override
    public final String getDataPath() {
        return context.getApplicationInfo().dataDir;
    }

    @Override
    public final AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public final synchronized ResourceNameResolver getResourceNames() {
        if (resourceNames == null) {
            resourceNames = new ResourceNameResolver(system, this, context);
        }
        return resourceNames;
    }

    @Override
    public final Context getContext() {
        return context;
    }
}
