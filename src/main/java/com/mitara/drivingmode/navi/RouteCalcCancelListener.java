/*
 * When the progress dialog is cancelled, removes the location listener that was waiting for a
 * location so the route request it would make is not sent.
 */
package com.mitara.drivingmode.navi;

import android.content.DialogInterface;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ResultCallback;

class RouteCalcCancelListener implements DialogInterface.OnCancelListener {

    final SRResultItemClickListener itemClickListener;
    final ResultCallback listener;

    RouteCalcCancelListener(SRResultItemClickListener itemClickListener, ResultCallback listener) {
        this.itemClickListener = itemClickListener;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DrivingModeController.getInstance().removeLocationListener(listener);
    }
}
