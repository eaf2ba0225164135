/*
 * Click handler for the plain company row. A click that Utils.checkShortClick flags is ignored;
 * any other click asks the page to prepare navigation to the stored item.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class CompanyNaviClickListener implements View.OnClickListener {
    final NaviListAdapter adapter;
    final DestItem item;

    CompanyNaviClickListener(NaviListAdapter adapter, DestItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            adapter.page.initStartNaviData(item, false);
        }
    }
}
