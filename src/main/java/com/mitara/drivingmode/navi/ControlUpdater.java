package com.mitara.drivingmode.navi;

/**
 * Turns overview off on the map page controls; does nothing until mCtlMgr exists.
 */
class ControlUpdater implements Runnable {
    final NaviMapPage mapPage;

    ControlUpdater(NaviMapPage page) {
        mapPage = page;
    }

    @Override
    public void run() {
        if (mapPage.mCtlMgr != null) {
            mapPage.mCtlMgr.resetOverview();
        }
    }
}
