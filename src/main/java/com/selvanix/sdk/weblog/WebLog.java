/*
 * Writes debug messages under the tag WebLog unless logging is turned off through setOpenLog; it
 * starts enabled.
 */
package com.selvanix.sdk.weblog;

import android.util.Log;

public class WebLog {
    private static boolean enabled = true;

    public static void log(String log) {
        if (enabled) {
            Log.d("WebLog", log);
        }
    }

    public static void setOpenLog(boolean enable) {
        WebLog.enabled = enable;
    }
}
