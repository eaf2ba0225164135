/*
 * Handles taps on the destination list. It drops rapid repeat clicks and position 0. A remove-all
 * entry clears the records, and the destination already being navigated reopens the map page. Any
 * other destination starts navigation unless one is already running, in which case a long toast
 * prompt is posted instead.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class PageItemClickListener implements AdapterView.OnItemClickListener {

    final NaviPage page;

    PageItemClickListener(NaviPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (Utils.checkShortClick()) {
            return;
        }
        // Position 0 is rejected before the cast to DestItem, so it never reaches the mode checks.
        if (position == 0) {
            return;
        }
        DestItem item = (DestItem) page.mAdapter.getItem(position);
        if (NaviMode.REMOVE_ALL == item.mode) {
            page.doRemoveAllRecord();
        } else if (DrivingModeController.getInstance().isCurrentNavi(item)) {
            PageManager.getInstance().startNaviMapPage();
        } else {
            if (DrivingModeController.getInstance().isNaviStarted()) {
                DrivingModeController.getInstance().postOnUi(R.string.cancel_current_navi_prompt_info,
                        Toast.LENGTH_LONG);
                return;
            }
            // Tracked only when a new navigation is started, not for remove-all or reopening the
            // current route.
            DrivingModeAgent.trackClickNaviList("0");
            page.initStartNaviData(item, true);
        }
    }
}
