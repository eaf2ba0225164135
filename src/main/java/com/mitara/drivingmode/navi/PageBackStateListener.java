/*
 * ResultCallback that sends the map page back whenever any result arrives, ignoring the ItemInfo
 * passed in.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class PageBackStateListener implements ResultCallback {

    final NaviMapPage page;

    PageBackStateListener(NaviMapPage page) {
        this.page = page;
    }

    @Override
    public void onResult(ItemInfo info) {
        page.goBack();
    }
}
