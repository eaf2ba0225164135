/*
 * Tracks one AMapNaviView together with the lifecycle state NaviViewManager last drove it to,
 * starting at NEW.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.navi.AMapNaviView;

class NaviViewEntry {
    public NaviViewLifecycle state;
    public AMapNaviView view;
    final NaviViewManager manager;

    NaviViewEntry(NaviViewManager manager, AMapNaviView view) {
        this.manager = manager;
        this.state = NaviViewLifecycle.NEW;
        this.view = view;
    }
}
