/*
 * Makes any click on the view it is attached to go back on the route plan page.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

class RoutePlanBackListener implements View.OnClickListener {

    final NaviRoutePlanPage page;

    RoutePlanBackListener(NaviRoutePlanPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.goBack();
    }
}
