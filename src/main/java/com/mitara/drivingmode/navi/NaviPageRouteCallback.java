/*
 * Handles a route calculation result for NaviPage. It dismisses the progress dialog, then on
 * result 0 posts a RouteResultRunnable with the route ids to the UI thread; any other result shows
 * a short route failure toast instead.
 */
package com.mitara.drivingmode.navi;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.IntStringPair;
import com.mitara.drivingmode.PageEventListener;

class NaviPageRouteCallback implements PageEventListener {
    final NaviPageHandler handler;

    NaviPageRouteCallback(NaviPageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRouteResult(int result, IntStringPair arg, Object routeIds, Object data) {
        // The untyped route ids must be an int array, or this cast throws.
        onRouteResult(result, arg, (int[]) routeIds, data);
    }

    public void onRouteResult(int result, final IntStringPair arg, final int[] routeIds, Object data) {
        // The dialog is dismissed for both success and failure, before the result is checked.
        if (handler.page.mProgressDialog != null) {
            handler.page.mProgressDialog.dismiss();
        }
        if (0 == result) {
            FragmentActivity activity = handler.page.getActivity();
            // Without a live activity there is no UI thread to post to and no page to open, so a
            // successful result is dropped here.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new RouteResultRunnable(this, routeIds));
        } else {
            DrivingModeController.getInstance().postOnUi(R.string.calc_route_failer, Toast.LENGTH_SHORT);
        }
    }
}
