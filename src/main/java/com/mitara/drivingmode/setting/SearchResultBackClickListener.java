/*
 * Back-button listener for the offline-map search result page. Like DayNightBackListener, it calls
 * goBack unless Utils.checkShortClick returns true.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class SearchResultBackClickListener implements View.OnClickListener {
    final OfflineMapSearchResultPage page;

    SearchResultBackClickListener(OfflineMapSearchResultPage offlinemapsearchresultpage) {
        page = offlinemapsearchresultpage;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
