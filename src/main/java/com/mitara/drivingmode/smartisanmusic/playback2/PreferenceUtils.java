/*
 * Static one-line wrappers over SharedPreferences reads and a boolean write. Each getter returns
 * the given default when the key is absent.
 */
package com.mitara.drivingmode.smartisanmusic.playback2;

import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * As with SharedPreferences itself, a key stored under another type makes these getters throw
     * ClassCastException.
     */
    public static int getInt(SharedPreferences settings, String name, int defaultValue) {
        return settings.getInt(name, defaultValue);
    }

    public static String getString(SharedPreferences settings, String name, String defaultValue) {
        return settings.getString(name, defaultValue);
    }

    public static long getLong(SharedPreferences settings, String name, long defaultValue) {
        return settings.getLong(name, defaultValue);
    }

    public static boolean getBoolean(SharedPreferences settings, String name, boolean defaultValue) {
        return settings.getBoolean(name, defaultValue);
    }

    /**
     * Stores one boolean. commit writes it synchronously before this method returns.
     */
    public static void putBoolean(SharedPreferences settings, String key, boolean value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
        editor.apply();
    }

    public static boolean contains(SharedPreferences settings, String key) {
        return settings.contains(key);
    }
}
