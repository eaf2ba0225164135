/*
 * Waits for a location result while the search result page shows its progress dialog, then asks
 * the page's work handler to request route calculation for the chosen destination.
 */
package com.mitara.drivingmode.navi;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class RouteCalcListener implements ResultCallback {

    final SRResultItemClickListener itemClickListener;
    final DestItem item;

    RouteCalcListener(SRResultItemClickListener itemClickListener, DestItem item) {
        this.itemClickListener = itemClickListener;
        this.item = item;
    }

    @Override
    public void onResult(ItemInfo result) {
        // The listener removes itself from the controller before anything else, whether or not a
        // request follows.
        DrivingModeController.getInstance().removeLocationListener(this);
        // The request is made only while the dialog is still showing; if it is gone or was never
        // shown, the location result is ignored.
        if (itemClickListener.page.mProgressDialog != null && itemClickListener.page.mProgressDialog.isShowing()) {
            itemClickListener.page.mProgressDialog.setMessage(R.string.calc_route_progress);
            // Code 50 is the route request message handled by the page's work handler, carrying
            // the destination item.
            itemClickListener.page.mWorkHandler.obtainMessage(50, item)
                    .sendToTarget();
        }
    }
}
