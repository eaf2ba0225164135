/*
 * On data load it replaces any pending message 10 on the page's work handler with a single new
 * one, so bursts of loads queue only one; nothing happens while the handler is null.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.DataLoadListener;

import java.util.List;

class PageDataListener implements DataLoadListener {

    final NaviPage page;

    PageDataListener(NaviPage page) {
        this.page = page;
    }

    @Override
    public void onDataLoaded(List items) {
        if (page.mWorkHandler != null) {
            page.mWorkHandler.removeMessages(10);
            page.mWorkHandler.obtainMessage(10, 0, 0).sendToTarget();
        }
    }
}
