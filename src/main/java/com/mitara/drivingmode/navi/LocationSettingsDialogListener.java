/*
 * Handles the confirm button of a location-services prompt. If the paired checkbox is ticked, it
 * stores show_gps_dialog as false. It then opens the system location source settings screen for a
 * result with request code 0.
 */
package com.mitara.drivingmode.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {

    final NaviPage page;
    final CheckBox checkBox;

    LocationSettingsDialogListener(NaviPage page, CheckBox checkBox) {
        this.page = page;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(page.mContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_gps_dialog", false);
            // commit writes synchronously, so the flag is saved before the settings activity is
            // launched.
            editor.commit();
        }
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        page.startActivityForResult(intent, 0);
    }
}
