/*
 * Receives the POI search outcome and either hands the found items to a new result page or tells
 * the driver by speech why nothing is shown.
 */
package com.mitara.drivingmode.setting;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.navi.NaviListResult;
import com.mitara.drivingmode.navi.NaviSRResultPage;

import java.util.List;

/**
 * POI search result on the home/company address page. A non-empty list opens the result page as a
 * picker for the page's type; an empty list, or a failed search (code 2), plays a warning.
 */
class HomePickResultCallback implements ResultCallback {
    final NaviSettingsHomePage page;

    HomePickResultCallback(NaviSettingsHomePage page) {
        this.page = page;
    }

    @Override
    public void onResult(ItemInfo info) {
        if (info instanceof NaviListResult) {
            List items = ((NaviListResult) info).items;
            // A null list and an empty one are treated alike, so zero hits never open a result
            // page.
            if (items == null || items.size() <= 0) {
                DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_result_empty), null);
                return;
            }
            NaviSRResultPage resultPage = new NaviSRResultPage(items);
            resultPage.setIsPicker(true);
            resultPage.setPickerType(page.mType);
            resultPage.mCategory = page.mCategory;
            // The result page is started without a back stack entry and takes over the page's
            // mType and mCategory.
            page.startFragmentNoStack(resultPage);
        } else if (info.code == 2) {
            // Only code 2 is spoken; any other result that is not a list is ignored without a
            // sound.
            DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_poi_error), null);
        }
    }
}
