/*
 * One-shot location callback for starting a route. On its first result it unregisters itself from
 * the controller and clears page.mRequestLocationListener. Only if the progress dialog is still
 * showing does it switch the dialog message to route calculation and send message 50, carrying the
 * destination item, to the work handler.
 */
package com.mitara.drivingmode.navi;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class RouteRequestListener implements ResultCallback {

    final NaviPage page;
    final DestItem item;

    RouteRequestListener(NaviPage page, DestItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void onResult(ItemInfo info) {
        DrivingModeController.getInstance().removeLocationListener(this);
        page.mRequestLocationListener = null;
        if (page.mProgressDialog != null && page.mProgressDialog.isShowing()) {
            page.mProgressDialog.setMessage(R.string.calc_route_progress);
            page.mWorkHandler.obtainMessage(50, item).sendToTarget();
        }
    }
}
