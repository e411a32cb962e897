/*
 * Stores the application context in AppConstants.context and keeps this instance in a static field
 * when the process starts, so other code can reach both without an Activity.
 */
package com.ElteTra.allduplicatefileremover.share;

import androidx.multidex.MultiDexApplication;

import com.ElteTra.allduplicatefileremover.helpers.AppConstants;

public class MainApplication extends MultiDexApplication {

    public static final String TAG = "Application";
    public static MainApplication appInstance;

    /**
     * Returns whatever onCreate stored, so this is null until onCreate has run.
     */
    public static synchronized MainApplication getInstance() {
        return appInstance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AppConstants.context = getApplicationContext();
        appInstance = this;
    }

}
