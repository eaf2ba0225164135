/*
 * Click handler for the company row. If the row's destination is the navigation now running, it
 * opens the navigation map page. If a different navigation is running, it posts a long prompt
 * message. Otherwise it asks the page to prepare navigation to the item.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class CompanyRouteClickListener implements View.OnClickListener {

    final NaviListAdapter adapter;
    final DestItem item;

    CompanyRouteClickListener(NaviListAdapter adapter, DestItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A click that Utils.checkShortClick flags is dropped entirely, including the tracking
        // call at the end.
        if (Utils.checkShortClick()) {
            return;
        }
        if (DrivingModeController.getInstance().isCurrentNavi(item)) {
            PageManager.getInstance().startNaviMapPage();
        } else if (DrivingModeController.getInstance().isNaviStarted()) {
            DrivingModeController.getInstance().postOnUi(R.string.cancel_current_navi_prompt_info, Toast.LENGTH_LONG);
            // Returning here skips the tracking below, so only the map-page and start-navigation
            // branches are counted.
            return;
        } else {
            adapter.page.initStartNaviData(item, false);
        }
        // The row is tracked as "1" for company; HomeRouteClickListener reports "2" for the home
        // row.
        DrivingModeAgent.trackClickNaviList("1");
    }
}
