package com.ElteTra.allduplicatefileremover.utils;

import java.util.Locale;

public class Utility {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Gives a size in the largest unit that keeps it at 1 or more, with one decimal: 3072 gives
     * "3.0 KB".
     */
    public static String bytes2String(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
