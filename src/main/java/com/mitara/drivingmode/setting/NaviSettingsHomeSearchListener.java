/*
 * Sends a click on the keyboard button to startSearchPage, unless Utils.checkShortClick rejects
 * the tap.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * The keyboard button opens the text search for the address; a tap that checkShortClick flags is
 * ignored.
 */
class NaviSettingsHomeSearchListener implements View.OnClickListener {
    final NaviSettingsHomePage page;

    NaviSettingsHomeSearchListener(NaviSettingsHomePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.startSearchPage();
        }
    }
}
