/*
 * Keeps one process-wide instance, created on the first getInstance call under the class lock,
 * which stores whatever activity setCurrentActivity was last given.
 */
package com.ElteTra.allduplicatefileremover.managers;

import android.app.Activity;

/**
 * Remembers the activity that resumed last.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private Activity currentActivity;

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
