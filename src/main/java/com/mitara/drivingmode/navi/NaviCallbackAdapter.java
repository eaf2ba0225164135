/*
 * Receives a route result, logs it, and passes it on to the callback held in a NaviCallbackHolder
 * given as the extra argument, together with that holder's destination item. After that it signals
 * the CalcRouteManager's work handler with an empty message 0.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.IntStringPair;
import com.mitara.drivingmode.PageEventListener;

class NaviCallbackAdapter implements PageEventListener {
    final CalcRouteManager view;

    NaviCallbackAdapter(CalcRouteManager view) {
        this.view = view;
    }

    @Override
    public void onRouteResult(int result, IntStringPair arg, Object data, Object extra) {
        // The untyped data must be an int array, or this cast throws.
        onRouteResult(result, arg, (int[]) data, extra);
    }

    public void onRouteResult(int result, IntStringPair arg, int[] data, Object extra) {
        view.log("onResult, " + result);
        if (extra instanceof NaviCallbackHolder) {
            NaviCallbackHolder holder = (NaviCallbackHolder) extra;
            if (holder.callback != null) {
                holder.callback.onRouteResult(result, arg, data, holder.item);
            }
        }
        // The message is sent even when the extra is not a holder or has no callback, so the work
        // handler is signalled after every result.
        view.workHandler.sendEmptyMessage(0);
    }
}
