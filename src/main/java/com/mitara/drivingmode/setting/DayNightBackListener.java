/*
 * Back-button click handler for a DayNightSettingPage. It calls goBack unless
 * Utils.checkShortClick returns true.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class DayNightBackListener implements View.OnClickListener {
    final DayNightSettingPage page;

    DayNightBackListener(DayNightSettingPage page) {
        this.page = page;
    }
    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
