/*
 * Runnable that logs and then sets the page adapter's data to the list captured at construction.
 */
package com.mitara.drivingmode.navi;

import java.util.List;

class PageListUpdateTask implements Runnable {

    final NaviPage page;
    final List items;

    PageListUpdateTask(NaviPage page, List items) {
        this.page = page;
        this.items = items;
    }

    public void run() {
        page.log("run");
        page.mAdapter.setData(items);
    }
}
