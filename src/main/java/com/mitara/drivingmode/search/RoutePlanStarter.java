/*
 * Opens the screen that follows a successful route calculation. With exactly one route it starts
 * navigation and opens the navigation map page; otherwise it opens a route plan page that receives
 * the route ids.
 */
package com.mitara.drivingmode.search;

import android.os.Bundle;

import com.amap.api.navi.AMapNaviListener;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.navi.NaviRoutePlanPage;

class RoutePlanStarter implements Runnable {
    final RouteCalcResultCallback callback;
    final int[] routeIds;


    RoutePlanStarter(RouteCalcResultCallback routeCalcResultCallback, int[] iArr) {
        this.callback = routeCalcResultCallback;
        this.routeIds = iArr;
    }

    @Override
    public void run() {
        BasePage routePlanPage;
        callback.handler.page.hideSoftInput();
        // An empty array also takes the route plan branch, and a null array throws here.
        if (routeIds.length == 1) {
            DrivingModeController.getInstance().startNavi((AMapNaviListener) null);
            PageManager.getInstance().startNaviMapPage();
            return;
        }

        routePlanPage = new NaviRoutePlanPage();
        Bundle arguments = new Bundle();
        arguments.putIntArray("route_ids", routeIds);
        routePlanPage.setArguments(arguments);
        callback.handler.page.startFragmentNoStack(routePlanPage);
    }
}
