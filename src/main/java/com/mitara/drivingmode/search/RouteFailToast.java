/*
 * Shows a short route-calculation-failed toast through DrivingModeController.postOnUi;
 * RouteCalcResultCallback posts it to the main handler when the result code is non-zero.
 */
package com.mitara.drivingmode.search;

import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;

class RouteFailToast implements Runnable {
    final RouteCalcResultCallback callback;


    RouteFailToast(RouteCalcResultCallback routeCalcResultCallback) {
        this.callback = routeCalcResultCallback;
    }

    @Override
    public void run() {
        DrivingModeController.getInstance().postOnUi(R.string.calc_route_failer, Toast.LENGTH_SHORT);
    }
}
