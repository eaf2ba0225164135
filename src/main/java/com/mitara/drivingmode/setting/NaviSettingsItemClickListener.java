/*
 * Maps a tapped list position to its SettingItem through the page's adapter and calls that item's
 * SettingAction.
 */
package com.mitara.drivingmode.setting;

import android.view.View;
import android.widget.AdapterView;

import com.mitara.drivingmode.util.Utils;

/**
 * Runs the tapped row's action. A tap that checkShortClick flags, or a position with no item, does
 * nothing.
 */
class NaviSettingsItemClickListener implements AdapterView.OnItemClickListener {
    final NaviSettingsPage page;

    NaviSettingsItemClickListener(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!Utils.checkShortClick()) {
            // getItemAt returns null for a position outside the adapter's rows, which the check
            // below relies on.
            SettingItem item = page.mAdapter.getItemAt(position);
            if (item != null) {
                item.action.onSelected();
            }
        }
    }
}
