/*
 * Handles navigation view events for NaviMapPage. On load it unlocks controller actions, applies
 * the stored direction preference and restores the traffic layer. On map mode changes it tracks
 * the lock state, shows the control layout only while unlocked, and schedules exitOverview 6000 ms
 * after each unlocked report.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class NaviViewCallback extends NaviViewListener {
    final NaviMapPage mapPage;

    NaviViewCallback(NaviMapPage page) {
        mapPage = page;
    }

    @Override
    public void onNaviViewLoaded() {
        mapPage.log("onNaviViewLoaded");
        DrivingModeController.getInstance().lockAction(false);
        String value = Utils.getPreferenceWithDefault(mapPage.getActivity(), "direction_navi_preference");
        // Any other value, including a missing one, selects mode 1.
        if ("default_navi_direction".equals(value)) {
            mapPage.mAMapNaviView.setNaviMode(0);
        } else {
            mapPage.mAMapNaviView.setNaviMode(1);
        }

        NaviMapPage.sDefaultTraffic = Utils.isTrafficEnabled(DMApp.getAppContext());
        mapPage.mAMapNaviView.getMap().setTrafficEnabled(NaviMapPage.sDefaultTraffic);
    }

    @Override
    public void onNaviMapMode(int mode) {
        mapPage.log("onNaviMapMode, " + mode + ", mIsLock = " + mapPage.mIsLock);
        // Mode 0 counts as locked. The control layout, overview reset and tracking event run only
        // when the lock state actually changes, and the event only on unlocking.
        boolean lock = mode == 0;
        if (mapPage.mIsLock != lock) {
            mapPage.mIsLock = lock;
            mapPage.showNaviCtlLayout(!mapPage.mIsLock);
            if (mapPage.mCtlMgr != null) {
                mapPage.mCtlMgr.resetOverview();
            }
            if (!lock) {
                DrivingModeAgent.trackEvent("A290015");
            }
        }
        // Runs on every unlocked report, not only on changes, so each report restarts the 6000 ms
        // countdown to exitOverview.
        if (!lock) {
            mapPage.handler.removeCallbacks(mapPage.exitOverview);
            mapPage.handler.postDelayed(mapPage.exitOverview, 6000);
        }
    }
}
