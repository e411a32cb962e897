package com.ElteTra.allduplicatefileremover.helpers;

import android.content.Context;

public class AppConstants {
    /**
     * The application context, set by MainApplication before any activity starts.
     */
    public static Context context;
}
