/*
 * Unlike the route page's back listener, it calls goBack on every tap with no checkShortClick
 * filter.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

/**
 * The "done" button of the route setting page closes the page.
 */
class RouteSettingCloseListener implements View.OnClickListener {
    final RouteSettingPage page;

    RouteSettingCloseListener(RouteSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.goBack();
    }
}
