/*
 * Handles a tap on a search result. In picker mode it saves the chosen place as the home or
 * company preference and goes back two pages. Otherwise it opens the running navigation for the
 * same destination, refuses while another navigation is running, or records the destination and
 * starts route calculation. That request goes straight to the work handler when a location is
 * known, and otherwise waits in a RouteCalcListener, which a RouteCalcCancelListener removes if
 * the progress dialog is cancelled.
 */
package com.mitara.drivingmode.navi;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class SRResultItemClickListener implements AdapterView.OnItemClickListener {

    final NaviSRResultPage page;

    SRResultItemClickListener(NaviSRResultPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click is skipped when Utils.checkShortClick returns true.
        if (!Utils.checkShortClick()) {
            DestItem item = (DestItem) page.mAdapter.getItem(position);
            if (page.mIsPicker) {
                // Saved as city, latitude, longitude and city code joined by commas, e.g. a city A
                // at 30.5, 114.3 with code C is stored as A,30.5,114.3,C.
                StringBuilder sb = new StringBuilder(item.city);
                sb.append(',').append(item.latitude);
                sb.append(',').append(item.longitude);
                sb.append(',').append(item.cityCode);
                Utils.savePreference(page.mContext, sb.toString(),
                        page.mPickerType == 1 ? "home_navi_preference" : "company_navi_preference");
                PageManager.getInstance().goBackTwoLevels();
                return;
            }
            DrivingModeAgent.trackClickSearchResult("2", "1");
            // The same destination is checked first, so tapping the current navigation target
            // reopens its map instead of showing the prompt.
            if (DrivingModeController.getInstance().isCurrentNavi(item)) {
                PageManager.getInstance().startNaviMapPage();
            } else if (DrivingModeController.getInstance().isNaviStarted()) {
                DrivingModeController.getInstance().postOnUi(
                        R.string.cancel_current_navi_prompt_info, Toast.LENGTH_LONG);
            } else {
                page.log("click "+item.city);
                // The destination is recorded before the network check, so it lands in history
                // even when no route is requested.
                page.mWorkHandler.obtainMessage(30, item).sendToTarget();
                if (!Utils.isNetworkAvailable(page.mContext)) {
                    page.log("the network disconnected...");
                    DrivingModeController.getInstance().postOnUi(
                            R.string.no_network_connected, Toast.LENGTH_SHORT);
                    return;
                }
                // The boolean passed is true when no current location is known yet.
                page.mProgressDialog = Utils
                        .showProgressDialog((Context) page.mContext, DrivingModeController.getInstance()
                                .getCurrentLocation() == null);
                // The location is read again here; if it arrives between the two reads, the route
                // is requested directly and no listener is added.
                if (DrivingModeController.getInstance().getCurrentLocation() != null) {
                    page.mWorkHandler.obtainMessage(50, item)
                            .sendToTarget();
                } else {
                    ResultCallback listener = new RouteCalcListener(this, item);
                    DrivingModeController.getInstance().addLocationListener(listener);
                    // Cancelling the dialog removes this listener so the waiting request is not
                    // sent.
                    page.mProgressDialog.setOnCancelListener(new RouteCalcCancelListener(this, listener));
                }
            }
        }
    }
}
