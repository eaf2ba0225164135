/*
 * Links a traffic query for the home row back to the list. NaviListAdapter.queryHomeTraffic
 * creates this listener with the row's traffic line and time views and passes it to the
 * controller. Once a result arrives, the listener refreshes page.mHomeTrafficInfo and posts a
 * HomeTrafficRunnable, which reads that shared field on the UI thread and fills the two views held
 * here.
 */
package com.mitara.drivingmode.navi;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mitara.drivingmode.IntStringPair;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.view.TrafficLineView;

/**
 * Receives home route traffic. Only result 0 is handled: the page's traffic status is copied into
 * the home cache, then the views update on the UI thread.
 */
class HomeTrafficCallback implements PageEventListener {
    final NaviListAdapter adapter;
    final TrafficLineView trafficView;
    final TextView timeView;


    HomeTrafficCallback(NaviListAdapter adapter, TrafficLineView trafficView, TextView timeView) {
        this.adapter = adapter;
        this.trafficView = trafficView;
        this.timeView = timeView;
    }

    @Override
    public void onRouteResult(int result, IntStringPair key, Object values, Object extra) {
        // values is cast to int[] unchecked; any other object type throws ClassCastException
        // before onTrafficLoaded runs.
        onTrafficLoaded(result, key, (int[])values, extra);
    }

    /**
     * Only result is read; the key, the values array and extra are ignored, and the data comes
     * from page.cloneTrafficStatus().
     */
    public void onTrafficLoaded(int result, IntStringPair data, int[] values, Object extra) {
        if (result == 0) {
            adapter.page.mHomeTrafficInfo = adapter.page.cloneTrafficStatus();
            // A null copy overwrites any earlier home cache with null and posts nothing, so the
            // row's views stay hidden.
            if (adapter.page.mHomeTrafficInfo == null) {
                return;
            }
            final FragmentActivity ac = adapter.page.getActivity();
            // With the page detached, getActivity() is null; the copy stays cached, so
            // createHomeView can draw it on a later bind instead of querying again.
            if (ac != null) {
                ac.runOnUiThread(new HomeTrafficRunnable(this));
            }
        }
    }
}
