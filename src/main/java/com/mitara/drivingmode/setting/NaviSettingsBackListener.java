/*
 * Calls goBack on the navigation settings list when a click arrives, letting Utils.checkShortClick
 * decide whether the tap counts.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the navigation settings list; a tap that checkShortClick flags is ignored.
 */
class NaviSettingsBackListener implements View.OnClickListener {
    final NaviSettingsPage page;

    NaviSettingsBackListener(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
