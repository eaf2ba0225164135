/*
 * Runs queued route calculations for a CalcRouteManager on the given looper. Each message takes
 * the first pending task and calculates it; when the queue is empty, the manager is marked ready.
 */
package com.mitara.drivingmode.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QueueHandler extends Handler {
    final CalcRouteManager owner;

    QueueHandler(CalcRouteManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.pendingTasks.isEmpty()) {
            owner.ready = true;
        } else {
            NaviCallbackHolder item = (NaviCallbackHolder)owner.pendingTasks.pollFirst();
            // A polled holder without an item is discarded, and the manager is not marked ready.
            if (item != null && item.item != null) {
                owner.doCalc(item.item, owner.routeListener, item);
            }
        }
    }
}
