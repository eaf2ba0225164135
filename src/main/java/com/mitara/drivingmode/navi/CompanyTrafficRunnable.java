package com.mitara.drivingmode.navi;

import android.view.View;

/**
 * Fills and shows the traffic line and route time from the company cache. The cache was checked
 * non-null before posting.
 */
class CompanyTrafficRunnable implements Runnable {
    final CompanyTrafficCallback parent;

    CompanyTrafficRunnable(CompanyTrafficCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.trafficView.setTrafficData(parent.adapter.page.mCompanyTrafficInfo.length, parent.adapter.page.mCompanyTrafficInfo.segments);
        parent.timeView.setText(parent.adapter.formatRouteTime(parent.adapter.page.mCompanyTrafficInfo.routeTime));
        parent.trafficView.setVisibility(View.VISIBLE);
        parent.timeView.setVisibility(View.VISIBLE);
    }
}
