// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util.ResourceUtil), written from the app's callers.
package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Turns an engine resource name into a path. The stand-in engines load no resource files.
 */
public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
