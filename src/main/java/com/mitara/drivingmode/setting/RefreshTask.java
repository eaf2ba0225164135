/*
 * Applies a new item list to the page: updates the edit button's visibility, swaps the adapter's
 * data, then redraws the list.
 */
package com.mitara.drivingmode.setting;

import java.util.List;

class RefreshTask implements Runnable {
    final OfflineMapPage page;
    final List items;

    RefreshTask(OfflineMapPage page, List items) {
        this.page = page;
        this.items = items;
    }

    @Override
    public void run() {
        page.updateEditButtonVisibility(items);
        page.mAdapter.setData(items);
        page.mAdapter.notifyDataSetChanged();
    }
}
