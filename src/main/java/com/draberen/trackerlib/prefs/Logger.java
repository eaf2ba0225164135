/*
 * Writes the tracker library's messages to the debug log under one tag.
 */
package com.draberen.trackerlib.prefs;

import android.util.Log;

public class Logger {
    private static final String TAG = "Tracker";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
