/*
 * Builds the device and app fields of tracked events from Build constants, the package manager and
 * secure settings. Event ids come from getAppCode, which only the host package has. With a null
 * context or another package, every id method therefore returns null. getDeviceId takes no context
 * and reads the one held by Tracker.
 */
package com.draberen.trackerlib.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.draberen.trackerlib.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app facts that go into every tracked event. The context may be null (events built
 * before Tracker.init), so each method answers without one.
 */
public class DeviceInfo {

    /**
     * Event ids are "A" + app code + four digits; the library keeps 0001 for launch and 0011 for
     * exit.
     */
    public static String getLaunchEventId(Context context) {
        String code = getAppCode(context);
        // Example: app code 29 gives A290001, and getExitEventId gives A290011.
        return code == null ? null : "A" + code + "0001";
    }

    public static String getExitEventId(Context context) {
        String code = getAppCode(context);
        return code == null ? null : "A" + code + "0011";
    }

    /**
     * The app code of the host package; an unknown host has none, and its events are dropped.
     */
    public static String getAppCode(Context context) {
        // Any other package name, or a null context, gives null.
        if (context != null && "com.draberen.drivingmode".equals(context.getPackageName())) {
            return "29";
        }
        return null;
    }

    /**
     * Returns the Android release and SDK level as JSON text, or null when the JSON cannot be
     * built.
     */
    public static String getLaunchEvent() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("android_version", Build.VERSION.RELEASE);
            jo.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            return null;
        }
        return jo.toString();
    }

    /**
     * The store that installed the app, or "unknown".
     */
    public static String getChannel(Context context) {
        String installer = null;
        if (context != null) {
            try {
                // getInstallerPackageName throws IllegalArgumentException for a package that is
                // not installed; that is logged and the channel becomes unknown. A side-loaded app
                // has no installer, so a null answer also gives unknown.
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            } catch (IllegalArgumentException e) {
                Logger.log("no installer for " + context.getPackageName());
            }
        }
        return TextUtils.isEmpty(installer) ? "unknown" : installer;
    }

    /**
     * JSON object text, because TransportEntity nests it as an object.
     */
    public static String getDeviceId() {
        JSONObject jo = new JSONObject();
        Context context = Tracker.getInstance().getContext();
        try {
            if (context != null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // A null ANDROID_ID is stored as an empty string so the key is still present.
                jo.put("android_id", androidId == null ? "" : androidId);
            }
            jo.put("model", Build.MODEL);
        } catch (JSONException e) {
            Logger.log("device id: " + e);
        }
        // Without a context, only model is present.
        return jo.toString();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Returns the package's versionName, or null when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSoftwareInfo() {
        // Build.DISPLAY is the build id string shown to users.
        return Build.DISPLAY;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
