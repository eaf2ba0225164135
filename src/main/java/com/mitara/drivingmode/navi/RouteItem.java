/*
 * Pairs one calculated navigation path with its map overlay and its index in the route plan page's
 * route list.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;

class RouteItem {

    AMapNaviPath path;
    RouteOverLay overlay;
    int index;
    final NaviRoutePlanPage page;

    RouteItem(NaviRoutePlanPage page, int index, AMapNaviPath path, RouteOverLay overlay) {
        this.page = page;
        this.index = index;
        this.path = path;
        this.overlay = overlay;
    }
}
