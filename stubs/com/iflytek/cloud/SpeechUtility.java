// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility), written from the app's callers.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Holds the start-up parameters ("key=value,key=value"). Engines made before it report an
 * init error.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context, params);
        }
        return utility;
    }

    static synchronized boolean isCreated() {
        return utility != null;
    }
}
