package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the traffic setting page; a tap that checkShortClick flags is ignored.
 */
class TrafficSettingBackListener implements View.OnClickListener {
    final TrafficSettingPage page;

    TrafficSettingBackListener(TrafficSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
