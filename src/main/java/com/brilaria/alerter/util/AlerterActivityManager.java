package com.brilaria.alerter.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in the foreground, so alerts can be shown without passing one. Register the
 * instance with Application.registerActivityLifecycleCallbacks.
 */
public class AlerterActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final AlerterActivityManager INSTANCE = new AlerterActivityManager();

    private WeakReference<Activity> currentActivity;

    private AlerterActivityManager() {
    }

    public static AlerterActivityManager getInstance() {
        return INSTANCE;
    }

    /** The activity created or resumed last and not destroyed since; null when there is none. */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    private void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
