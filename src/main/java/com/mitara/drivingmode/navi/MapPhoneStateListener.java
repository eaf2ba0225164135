/*
 * On a phone state result it logs and refreshes the map page's mute button; the ItemInfo argument
 * is ignored.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class MapPhoneStateListener implements ResultCallback {

    final NaviMapPage page;

    MapPhoneStateListener(NaviMapPage page) {
        this.page = page;
    }

    @Override
    public void onResult(ItemInfo info) {
        page.log("phoneStateChanged");
        page.updateMuteBtnState();
    }
}
