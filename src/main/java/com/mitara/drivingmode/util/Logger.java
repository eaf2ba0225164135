/*
 * Static wrappers that hand messages straight to android.util.Log; log and debug both write at
 * debug level, while info, e and verbose use their own levels.
 */
package com.mitara.drivingmode.util;

import android.util.Log;

/**
 * The app's log calls, over android.util.Log under one default tag.
 */
public class Logger {
    /**
     * Used only by the one-argument overloads; the two-argument ones log under the caller's tag.
     */
    private static final String TAG = "DrivingMode";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
