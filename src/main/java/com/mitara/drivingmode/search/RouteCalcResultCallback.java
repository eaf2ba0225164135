/*
 * Receives the route calculation result. It always closes the progress dialog first, then shows a
 * failure toast for any non-zero result; on success it starts the route screen on the UI thread if
 * the activity is still alive.
 */
package com.mitara.drivingmode.search;

import android.support.v4.app.FragmentActivity;

import com.mitara.drivingmode.IntStringPair;
import com.mitara.drivingmode.PageEventListener;

class RouteCalcResultCallback implements PageEventListener {
    final SearchNaviHandler handler;


    RouteCalcResultCallback(SearchNaviHandler searchNaviHandler) {
        this.handler = searchNaviHandler;
    }

    @Override
    public void onRouteResult(int result, IntStringPair intStringPair, Object routeIds, Object obj) {
        // Casts routeIds to int[], so any other non-null type throws ClassCastException.
        onRouteResult(result, intStringPair, (int[]) routeIds, obj);
    }

    public void onRouteResult(int result, IntStringPair intStringPair, int[] routeIds, Object obj) {
        if (handler.page.mProgressDialog != null) {
            handler.page.mProgressDialog.dismiss();
        }
        if (result != 0) {
            if (handler.page.mMainHandler != null) {
                handler.page.mMainHandler.post(new RouteFailToast(this));
                return;
            }
            return;
        }
        FragmentActivity activity = handler.page.getActivity();
        // Skipped when the activity is gone or finishing, so no fragment is started on a dead
        // activity.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new RoutePlanStarter(this, routeIds));
        }
    }
}
