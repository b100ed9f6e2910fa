/*
 * Keeps one process-wide stack of Activity references, where addActivity pushes one and
 * removeActivity drops one, each call locking the single shared instance.
 */
package com.zendatec.housekeeping.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Holds the activities that have been created and not yet destroyed.
 */
public class BaseAppManager {

    private static final BaseAppManager instance = new BaseAppManager();

    /**
     * remove drops only the first match, and an activity never added leaves the stack unchanged.
     */
    private final Stack<Activity> activities = new Stack<>();

    private BaseAppManager() {
    }

    public static BaseAppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
