/*
 * Runs the search result page's work on the looper it is given: code 30 records a copy of the
 * chosen destination in history, and code 50 requests route calculation with a shared
 * SRResultRouteCallback that reports back to the page.
 */
package com.mitara.drivingmode.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageEventListener;

class SRResultHandler extends Handler {

    final NaviSRResultPage page;

    private PageEventListener callback = new SRResultRouteCallback(this);

    public SRResultHandler(NaviSRResultPage page, Looper looper) {
        super(looper);
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 30 and 50 are ignored.
        switch (msg.what) {
            case 30:
                DestItem item = (DestItem) msg.obj;
                // The destination is saved in the history as a copy
                // that keeps only the city, coordinates and address, with id -1 and favorite false.
                DestItem temp = new DestItem(-1, item.city,
                        item.latitude, item.longitude, false);
                temp.address = item.address;
                // Only the copy is recorded, so the item shown in the result list keeps its own id
                // and favorite value.
                DrivingModeController.getInstance().recordDestination(temp);
                break;
            case 50:
                DestItem destItem = (DestItem) msg.obj;
                DrivingModeController.getInstance().requestRouteNavi(destItem, callback);
                break;
        }
    }
}
