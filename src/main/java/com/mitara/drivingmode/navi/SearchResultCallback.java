/*
 * Receives POI search results for the voice row. A NaviListResult with items opens a
 * NaviSRResultPage listing them. An empty list speaks a warning. A non-list result with code 2
 * speaks the search error warning.
 */
package com.mitara.drivingmode.navi;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

import java.util.List;

class SearchResultCallback implements ResultCallback {
    final NaviListAdapter adapter;

    SearchResultCallback(NaviListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(ItemInfo info) {
        if (info instanceof NaviListResult) {
            List items = ((NaviListResult) info).items;
            // A null or empty list speaks the search_result_empty warning instead of opening an
            // empty result page.
            if (items == null || items == null || items.size() <= 0) {
                DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_result_empty), null);
                return;
            }
            NaviSRResultPage page = new NaviSRResultPage(items);
            adapter.page.startFragmentNoStack(page);
        } else if (info.code == 2) {
            DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_poi_error), null);
        }
    }
}
