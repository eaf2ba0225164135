/*
 * Feeds navigation callbacks to one traffic column view. A traffic update drops the column's
 * cached traffic image. Each navigation info update stores the remaining route distance in the
 * view, queues a redraw on the view's thread, and passes the same distance on to NaviHelper.
 */
package com.mitara.drivingmode.view;

import com.amap.api.navi.model.NaviInfo;
import com.mitara.drivingmode.navi.NaviHelper;
import com.mitara.drivingmode.navi.NaviListenerLogger;

class TrafficNaviListener extends NaviListenerLogger {

    final TrafficColumnView view;

    TrafficNaviListener(TrafficColumnView view) {
        this.view = view;
    }

    @Override
    public void onTrafficStatusUpdate() {
        TrafficColumnView.log("onTrafficStatusUpdate");
        view.recycleTrafficBitmap();
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        // Writes the field directly, which bypasses the zero-only check in setRemainedLength.
        view.remainedLength = info.getPathRetainDistance();
        TrafficColumnView.log("onNaviInfoUpdate, mRemainedLength = " + view.remainedLength);
        view.post(new InvalidateRunnable(this));
        NaviHelper.setRemainedLength(view.remainedLength);
    }
}
