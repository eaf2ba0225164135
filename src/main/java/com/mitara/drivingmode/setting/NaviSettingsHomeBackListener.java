/*
 * Calls goBack on the home/company address page for each click, except those Utils.checkShortClick
 * rejects.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the home/company address page; a tap that checkShortClick flags is ignored.
 */
class NaviSettingsHomeBackListener implements View.OnClickListener {
    final NaviSettingsHomePage page;

    NaviSettingsHomeBackListener(NaviSettingsHomePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
