/*
 * Registers as a message hook and, after each message finishes, runs it through an
 * ActivityLifecycleAnalyzer. An ActivityEvent result is logged and fanned out to listeners through
 * ActivityEventDispatch. If the tracker was built from an Activity, that activity's class name is
 * held until the first onFinish and replayed there as start and resume, before any analysis.
 * onDispatch, onRecord and setEnabled do nothing.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.measurements.app.messages.MessageHook;
import com.syrotor.lite.measurements.app.messages.PooledMessage;
import com.syrotor.lite.measurements.app.messages.analyzers.ActivityEvent;
import com.syrotor.lite.measurements.app.messages.analyzers.ActivityLifecycleAnalyzer;
import com.syrotor.lite.measurements.app.messages.analyzers.MessageAnalyzer;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.util.CopyOnWriteCollector;

/**
 * Tracks activity lifecycle events found in finished messages.
 * <p>
 * Publishes activity related actions as notifications via ActivityListener.
 * <p>
 * An activity start is reported as the following sequence of callbacks:
 * OnStart("activityname")
 * OnResume("activityname")
 * When created from an Activity, that activity's start is replayed once the first message finishes.
 */
public final class ActivityTracker extends CopyOnWriteCollector<ActivityListener> implements MessageHook {
    /**
     * Pending start to replay. It is non-null only from construction with an Activity until the
     * first onFinish, and it is package-visible because ActivityStartReplay reads it.
     */
    String activityName = null;
    private final AppLogger logger;
    private MessageAnalyzer analyzer;

    public ActivityTracker(AppLogger logger, MeasurementContext context, Context framework) {

        this.logger = logger;

        if (framework instanceof Activity) {
            activityName = ((Activity) framework).getClass().getName();
        }

        analyzer = new ActivityLifecycleAnalyzer(logger, context);

        // The analyzer and the pending name are already set when this hook is added.
        context.getHooks().add(this);
    }

    @Override
    public final void onDispatch(Message message) {
        // nothing
    }

    @Override
    public final void onFinish(Message message) {
        // The replay comes before analysis, so listeners see the initial activity before any event
        // from this message. Clearing the name afterwards makes the replay happen once.
        if (activityName != null) {
            forEach(new ActivityStartReplay(this));
            activityName = null;
        }

        MessageDescriptor desc = analyzer.analyzeMessage(message);
        if (desc == null || !(desc instanceof ActivityEvent)) {
            return;
        }
        ActivityEvent activity = (ActivityEvent) desc;
        logger.getLogger().info("test_activities", LogLevel.Debug, "activity " + activity.getRawName() + " " + activity.getDetail());
        forEach(new ActivityEventDispatch(this, activity));
    }

    @Override
    public final void onRecord(PooledMessage message) {
    }

    @Override
    public final void setEnabled(boolean enabled) {

    }
}
