/*
 * Calls goBack on the route setting page for each click, except those Utils.checkShortClick
 * rejects.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the route setting page; a tap that checkShortClick flags is ignored.
 */
class RouteSettingBackListener implements View.OnClickListener {
    final RouteSettingPage page;

    RouteSettingBackListener(RouteSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
