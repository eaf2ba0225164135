/*
 * Pairs a route result callback with the destination item it is handed, tied to the
 * CalcRouteManager that made it.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.PageEventListener;

class NaviCallbackHolder {
    PageEventListener callback;
    DestItem item;

    final CalcRouteManager page;

    NaviCallbackHolder(CalcRouteManager page) {
        this.page = page;
    }
}
