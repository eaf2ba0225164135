/*
 * Reads string settings from the app's default SharedPreferences under keys prefixed with
 * "WindVane_".
 */
package android.taobao.windvane.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.windvane.base.AppGlobals;

public class PreferenceUtil {
    private static final String PREFIX = "WindVane_";

    private static SharedPreferences sharedPreferences() {
        // Null until the global context is set; callers treat that as no stored value.
        return AppGlobals.context == null ? null : PreferenceManager.getDefaultSharedPreferences(AppGlobals.context);
    }

    /**
     * Returns "" when the value is missing, the context is not set, or the stored value is not a
     * String.
     */
    public static String getPreferenceValue(String type, String key) {
        String prefervalue = "";
        try {
            SharedPreferences preferences = sharedPreferences();
            if (preferences != null) {
                prefervalue = preferences.getString(buildKey(type, key), "");
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return prefervalue;
    }

    private static String buildKey(String type, String key) {
        // Parts are joined with no separator, so type "cfg" and key "ver" give "WindVane_cfgver",
        // the same as type "cf" and key "gver".
        return PREFIX + type + key;
    }
}
