/*
 * Runs NaviPage's list and destination work on the looper it is given, dispatching on the message
 * code: 10 reloads the list and hands it to the page, 30 records a destination in history, 40
 * toggles an item's favorite flag, 50 requests route calculation, and 60 clears history. Other
 * codes are ignored. Route results from code 50 go to a NaviPageRouteCallback bound to this
 * handler.
 */
package com.mitara.drivingmode.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageEventListener;

class NaviPageHandler extends Handler {

    final NaviPage page;
    /**
     * One callback instance is shared by every route request made through this handler.
     */
    private PageEventListener listener = new NaviPageRouteCallback(this);

    NaviPageHandler(NaviPage page, Looper looper) {
        super(looper);
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        page.log("handleMessage");
        switch (msg.what) {
            case 10:
                page.setListData(page.loadList());
                break;
            case 30:
                DestItem dstItem = (DestItem) msg.obj;
                DrivingModeController.getInstance().recordDestination(dstItem);
                break;
            case 40:
                DestItem item = (DestItem) msg.obj;
                // The controller gets the inverted old value first, then the item's own flag is
                // flipped to match; e.g. an item with favorite false is saved as true and then set
                // to true.
                DrivingModeController.getInstance().setFavorite(item, !item.favorite);
                item.favorite = !item.favorite;
                break;
            case 50:
                DestItem destItem = (DestItem) msg.obj;
                DrivingModeController.getInstance().requestRouteNavi(destItem, listener);
                break;
            case 60:
                DrivingModeController.getInstance().clearHistory();
                break;
            default:
                break;
        }
    }
}
