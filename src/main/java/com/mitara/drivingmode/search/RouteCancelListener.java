/*
 * When the route progress dialog is cancelled, unregisters the pending location callback, so a
 * later location result can no longer go on to route calculation.
 */
package com.mitara.drivingmode.search;

import android.content.DialogInterface;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ResultCallback;

class RouteCancelListener implements DialogInterface.OnCancelListener {
    final SearchNaviPage page;
    final ResultCallback callback;


    RouteCancelListener(SearchNaviPage searchNaviPage, ResultCallback resultCallback) {
        this.page = searchNaviPage;
        this.callback = resultCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DrivingModeController.getInstance().removeLocationListener(callback);
    }
}
