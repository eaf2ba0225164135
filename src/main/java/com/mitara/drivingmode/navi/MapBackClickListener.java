/*
 * Back button handler for the map page that calls goBack unless Utils.checkShortClick returns
 * true, in which case that click is dropped.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class MapBackClickListener implements View.OnClickListener {

    final NaviMapPage page;

    MapBackClickListener(NaviMapPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
