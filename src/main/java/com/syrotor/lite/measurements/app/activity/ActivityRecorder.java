/*
 * Registers itself with the application on construction. It then turns each started, resumed,
 * paused and stopped activity into a dispatch object run for every registered listener. Listeners
 * are added through the copy-on-write collector it extends, so adding one during a dispatch does
 * not disturb that dispatch.
 */
package com.syrotor.lite.measurements.app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syrotor.lite.util.CopyOnWriteCollector;

/**
 * Hears the application's activity lifecycle and tells each ActivityListener of starts, resumes
 * and pauses.
 */
public final class ActivityRecorder extends CopyOnWriteCollector<ActivityListener>
        implements Application.ActivityLifecycleCallbacks {

    public ActivityRecorder(Application application) {
        // Registration happens in the constructor, so callbacks can arrive before any listener has
        // been added; those callbacks reach no one.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The fully qualified class name, so activities with the same simple name in different
     * packages stay distinct.
     */
    String getActivityName(Activity activity) {
        return activity.getClass().getName();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Each call builds a new dispatch object that holds this recorder and the activity for
        // forEach to apply.
        forEach(new ActivityStartDispatch(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        forEach(new ActivityResumeDispatch(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        forEach(new ActivityPauseDispatch(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        forEach(new ActivityStopDispatch(this, activity));
    }

    /**
     * Create, save-state and destroy are heard but not passed on to listeners.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
