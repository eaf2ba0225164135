/*
 * Keeps the update download's state in one private preferences file, with a single instance per
 * application context. Setters write with apply, so a getter on the same instance sees the new
 * value at once while the disk write finishes later. Each instance registers its own change
 * listener when it is built.
 */
package com.draberen.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update download's state: download_id (the system downloader's id), enabled (install as soon
 * as it is done) and need_update (a checked download waits to be installed).
 */
public class DownloadPrefs {
    private static DownloadPrefs instance;
    private final Context appContext;
    private final SharedPreferences prefs;
    // SharedPreferences keeps its listeners only weakly, so this reference keeps it alive.
    private final PreferenceListener preferenceListener;
    UpdateListener updateListener;

    private DownloadPrefs(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("update_download", Context.MODE_PRIVATE);
        this.preferenceListener = new PreferenceListener(this);
        this.prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * The instance is rebuilt only when the application context differs, by reference, from the
     * one it was made with.
     */
    public static synchronized DownloadPrefs loader(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DownloadPrefs(appContext);
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    boolean isEnabled() {
        // This is false until setEnabled stores a value.
        return prefs.getBoolean("enabled", false);
    }

    public void setDownloadId(long downloadId) {
        prefs.edit().putLong("download_id", downloadId).apply();
    }

    public long getDownloadId() {
        // It is -1 when no id has been stored; UpdateChecker.showProgress treats that as a refused
        // download.
        return prefs.getLong("download_id", -1);
    }

    void setNeedUpdate(boolean needUpdate) {
        prefs.edit().putBoolean("need_update", needUpdate).apply();
    }
}
