/*
 * Reads once whether the app was built debuggable and caches the answer; log output counts as
 * enabled only when logging is switched on and the app is debuggable.
 */
package android.taobao.windvane.util;

import android.content.pm.ApplicationInfo;
import android.taobao.windvane.base.AppGlobals;

public class DebugFlags {
    private static boolean debuggable = false;
    private static boolean initialized = false;
    private static boolean openSpdyForDebug = false;

    public static boolean isLogEnabled() {
        return LogUtil.getLogStatus() && isDebuggable();
    }

    public static boolean isDebuggable() {
        // Unsynchronized check on the fast path; the synchronized method checks again, so the flag
        // is read at most once.
        if (!initialized) {
            initDebuggable();
        }
        return debuggable;
    }

    private static synchronized void initDebuggable() {
        if (!initialized) {
            try {
                // A failure here, for example a null context, leaves debuggable false.
                debuggable = (AppGlobals.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
            }
            // Set even after a failure, so the lookup is never retried and the app is treated as
            // not debuggable from then on.
            initialized = true;
        }
    }

    public static void setOpenSpdyforDebug(boolean openspdy) {
        openSpdyForDebug = openspdy;
    }
}
