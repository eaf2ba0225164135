/*
 * Runs on the UI thread after the search result page's route calculation succeeds. With exactly
 * one route id it starts navigation with no listener and opens the navigation map page; with any
 * other count it opens a NaviRoutePlanPage that receives the ids under the key route_ids.
 */
package com.mitara.drivingmode.navi;

import android.os.Bundle;

import com.amap.api.navi.AMapNaviListener;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;

class SRRouteResultRunnable implements Runnable {

    final SRResultRouteCallback callback;
    final int[] routeIds;

    SRRouteResultRunnable(SRResultRouteCallback callback, int[] routeIds) {
        this.callback = callback;
        this.routeIds = routeIds;
    }

    @Override
    public void run() {
        // An empty id array also takes the route plan branch.
        if (routeIds.length == 1) {
            DrivingModeController.getInstance().startNavi((AMapNaviListener) null);
            PageManager.getInstance().startNaviMapPage();
        } else {
            BasePage page = new NaviRoutePlanPage();
            Bundle args = new Bundle();
            args.putIntArray("route_ids", routeIds);
            page.setArguments(args);
            callback.handler.page.startFragmentNoStack(page);
        }
    }
}
