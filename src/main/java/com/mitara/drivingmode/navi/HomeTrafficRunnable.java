package com.mitara.drivingmode.navi;

import android.view.View;

/**
 * Fills and shows the traffic line and route time from the home cache. The cache was checked
 * non-null before posting.
 */
class HomeTrafficRunnable implements Runnable {
    final HomeTrafficCallback parent;

    HomeTrafficRunnable(HomeTrafficCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.trafficView.setTrafficData(parent.adapter.page.mHomeTrafficInfo.length, parent.adapter.page.mHomeTrafficInfo.segments);
        parent.timeView.setText(parent.adapter.formatRouteTime(parent.adapter.page.mHomeTrafficInfo.routeTime));
        parent.trafficView.setVisibility(View.VISIBLE);
        parent.timeView.setVisibility(View.VISIBLE);
    }
}
