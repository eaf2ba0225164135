/*
 * Forwards each change of the "need_update" shared preference to the owner's update listener as a
 * boolean, defaulting to false; other keys, and changes made while no listener is set, are
 * ignored.
 */
package com.draberen.settings;

import android.content.SharedPreferences;

class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final DownloadPrefs owner;

    PreferenceListener(DownloadPrefs downloadPrefs) {
        this.owner = downloadPrefs;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("need_update".equals(key) && this.owner.updateListener != null) {
            this.owner.updateListener.onUpdateChanged(prefs.getBoolean(key, false));
        }
    }
}
