/*
 * Runs destination search work on the looper passed in and posts results back to the page's main
 * handler. Message 30 records a destination in history, and 50 requests a route. Message 70 runs a
 * keyword POI search, then posts SearchResultUpdater with the results and the keyword. Other codes
 * are ignored.
 */
package com.mitara.drivingmode.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.navi.DestItem;
import com.mitara.drivingmode.util.Utils;

import java.util.List;

class SearchNaviHandler extends Handler {
    final SearchNaviPage page;

    /**
     * A single callback instance serves every route request sent through this handler.
     */
    private PageEventListener listener = new RouteCalcResultCallback(this);


    public SearchNaviHandler(SearchNaviPage searchNaviPage, Looper looper) {
        super(looper);
        this.page = searchNaviPage;
    }

    @Override
    public void handleMessage(Message message) {
        DestItem destItem;

        switch (message.what) {
            // What 30 saves the destination in the history (no
            // navigation starts) as a new DestItem with id -1, built from the city, coordinates
            // and address only.
            case 30:
                destItem = (DestItem) message.obj;
                DestItem navi = new DestItem(-1,
                        destItem.city,
                        destItem.latitude,
                        destItem.longitude, false);
                navi.address = destItem.address;
                DrivingModeController.getInstance().recordDestination(navi);
                break;
            case 50:
                destItem = (DestItem) message.obj;
                DrivingModeController.getInstance().requestRouteNavi(destItem, listener);
                break;
            case 70:
                String keywords = (String) message.obj;
                // Without a network, only the toast is posted and the list keeps its current
                // contents.
                if (!Utils.isNetworkAvailable(page.mContext)) {
                    page.mMainHandler.post(new NoNetworkToast(this));
                    return;
                }

                List routes = null;
                // An empty keyword skips the search but still posts the updater with null results,
                // which clears the list.
                if (!TextUtils.isEmpty(keywords)) {
                    routes = DrivingModeController.getInstance().searchPoiList(keywords);
                }
                page.mMainHandler.post(new SearchResultUpdater(this, routes, keywords));
                break;
        }
    }
}
