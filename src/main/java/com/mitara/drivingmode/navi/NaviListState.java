package com.mitara.drivingmode.navi;

import java.util.List;

/**
 * Holds a route's traffic segments (RouteStatus items), its length in metres and its time in
 * seconds, as copied by NaviPage.cloneTrafficStatus.
 */
class NaviListState {
    List segments;
    int length;
    int routeTime;

    final NaviPage page;

    NaviListState(NaviPage page) {
        this.page = page;
    }
}
