/*
 * Applies control-panel toggles to NaviMapPage's navigation view. Heading switches navi mode
 * between 1 and 0, traffic sets the map layer and the shared default, and overview switches
 * between the overview and lock mode.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.maps.AMap;

class NaviModeCallback implements NaviActionListener {
    final NaviMapPage mapPage;

    NaviModeCallback(NaviMapPage page) {
        mapPage = page;
    }

    @Override
    public void onHeadingChanged(boolean need) {
        // Heading and overview changes set mNeedDelay to true; a traffic change sets it to false.
        mapPage.mNeedDelay = true;
        if (need) {
            mapPage.mAMapNaviView.setNaviMode(1);
        } else {
            mapPage.mAMapNaviView.setNaviMode(0);
        }
    }

    @Override
    public void onTrafficChanged(boolean need) {
        mapPage.mNeedDelay = false;
        // Static, so the choice carries over to later map page instances.
        NaviMapPage.sDefaultTraffic = need;
        AMap map = mapPage.mAMapNaviView.getMap();
        map.setTrafficEnabled(need);
    }

    @Override
    public void onOverviewChanged(boolean need) {
        mapPage.mNeedDelay = true;
        if (need) {
            mapPage.mAMapNaviView.displayOverview();
        } else {
            mapPage.mAMapNaviView.recoverLockMode();
        }
    }
}
