/*
 * Later calls return at once, even if AppGlobals.context was cleared since.
 */
package com.selvanix.sdk.webview.init;

import android.app.ActivityThread;
import android.taobao.windvane.base.AppGlobals;

/**
 * Stand-in for the Selvanix SDK's web initializer (the SDK is not available here). init() runs
 * once, from WebManager's static setup, and gives the WindVane utilities the application Context
 * they read from AppGlobals when nobody has set one yet.
 */
public class WebInitializer {
    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        if (AppGlobals.context == null) {
            AppGlobals.context = ActivityThread.currentApplication();
        }
        initialized = true;
    }
}
