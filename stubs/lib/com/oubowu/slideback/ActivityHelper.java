// Stand-in for the SlideBack library (not served by any registry): only the members this app calls.
package com.oubowu.slideback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the stack of live activities; register it with Application.registerActivityLifecycleCallbacks. */
public class ActivityHelper implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        postRemoveActivity(activity);
    }

    /** Drops the activity from the stack (it is about to finish). */
    public void postRemoveActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /** The activity below the given one, or null. */
    public Activity getPreActivity(Activity activity) {
        synchronized (activities) {
            int index = activities.indexOf(activity);
            return index > 0 ? activities.get(index - 1) : null;
        }
    }

    /** Finishes every activity on the stack, top first, and empties it. */
    public void finishAllActivity() {
        List<Activity> copy;
        synchronized (activities) {
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (!copy.get(i).isFinishing()) {
                copy.get(i).finish();
            }
        }
    }
}
