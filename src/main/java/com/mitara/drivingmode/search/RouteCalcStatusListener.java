/*
 * One-shot location callback for a pending route request. On its first result it unregisters
 * itself. Only if the progress dialog is still showing, it switches the dialog message to route
 * calculation and sends message 50 with the destination to the work handler.
 */
package com.mitara.drivingmode.search;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.navi.DestItem;

class RouteCalcStatusListener implements ResultCallback {
    final SearchNaviPage page;
    final DestItem item;


    RouteCalcStatusListener(SearchNaviPage searchNaviPage, DestItem destItem) {
        this.page = searchNaviPage;
        this.item = destItem;
    }

    @Override
    public void onResult(ItemInfo info) {

        DrivingModeController.getInstance().removeLocationListener(this);
        if (page.mProgressDialog != null && page.mProgressDialog.isShowing()) {
            page.mProgressDialog.setMessage(R.string.calc_route_progress);
            page.mWorkHandler.obtainMessage(50, item).sendToTarget();
        }
    }
}
