package com.mitara.drivingmode.navi;

import android.view.View;

/**
 * Fills and shows the traffic line and route time from the company cache. The cache was checked
 * non-null before posting, but a later result may have set it to null since; then nothing changes.
 */
class CompanyTrafficRunnable implements Runnable {
    final CompanyTrafficCallback parent;

    CompanyTrafficRunnable(CompanyTrafficCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        NaviListState info = parent.adapter.page.mCompanyTrafficInfo;
        if (info == null) {
            return;
        }
        parent.trafficView.setTrafficData(info.length, info.segments);
        parent.timeView.setText(parent.adapter.formatRouteTime(info.routeTime));
        parent.trafficView.setVisibility(View.VISIBLE);
        parent.timeView.setVisibility(View.VISIBLE);
    }
}
