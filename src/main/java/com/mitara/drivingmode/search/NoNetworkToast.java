/*
 * Shows a long toast saying no network is connected, through DrivingModeController.postOnUi;
 * SearchNaviHandler posts it to the main handler when a keyword search starts without a
 * connection.
 */
package com.mitara.drivingmode.search;

import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;

class NoNetworkToast implements Runnable {
    final SearchNaviHandler handler;


    NoNetworkToast(SearchNaviHandler searchNaviHandler) {
        this.handler = searchNaviHandler;
    }

    @Override
    public void run() {
        DrivingModeController.getInstance().postOnUi(R.string.no_network_connected, Toast.LENGTH_LONG);
    }
}
