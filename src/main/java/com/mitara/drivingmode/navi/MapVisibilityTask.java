/*
 * Runnable that clears mNeedDelay and then switches the map page between showing the navigation
 * controls and the traffic column.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

class MapVisibilityTask implements Runnable {

    final NaviMapPage page;
    final boolean visible;

    MapVisibilityTask(NaviMapPage page, boolean visible) {
        this.page = page;
        this.visible = visible;
    }

    public void run() {
        page.mNeedDelay = false;
        page.mNaviCtlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // With controls shown the column is GONE; with them hidden it is visible only when the
        // intersection view is not.
        page.mTrafficColum.setVisibility(visible ? View.GONE
                : ((page.mIntersectionView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE));
    }

}
