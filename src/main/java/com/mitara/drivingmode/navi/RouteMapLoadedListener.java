/*
 * Once the map has loaded, zooms it to fit the first route's overlay; the route list must hold at
 * least one RouteItem by then.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.maps.AMap.OnMapLoadedListener;

class RouteMapLoadedListener implements OnMapLoadedListener {

    final NaviRoutePlanPage page;

    RouteMapLoadedListener(NaviRoutePlanPage page) {
        this.page = page;
    }

    @Override
    public void onMapLoaded() {
        ((RouteItem)page.mRouteList.get(0)).overlay.zoomToSpan();
    }
}
