/*
 * Finds the task's city on the owner's search page and scans the list's child views for the row
 * whose tag equals that city. It copies the task's state and progress into that row's control and
 * its item.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.view.DownloadControlView;

/**
 * Pushes a download's state and progress into the visible rows of the search result page.
 */
class DownloadStateUpdater implements Runnable {
    final CityListPage owner;
    final DownloadTask task;

    DownloadStateUpdater(CityListPage owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        OfflineMapSearchResultPage page = owner.page;
        OfflineMapItem found = owner.findItem(task.cityId);
        if (found != null) {
            // Only rows that are currently laid out as children are scanned. Each row is matched
            // through the OfflineMapItem stored in its view tag, using equals.
            for (int j = 0; j < page.mList.getChildCount(); j++) {
                View view = page.mList.getChildAt(j);
                if (view.getTag() instanceof OfflineMapItem) {
                    OfflineMapItem item = (OfflineMapItem) view.getTag();
                    if (found.equals(item)) {
                        DownloadControlView control = (DownloadControlView) view.findViewById(R.id.progress_icon);
                        control.setState(task.state);
                        control.setProgress(task.progress);
                        item.version = task.progress;
                        item.state = task.state;
                        control.setTag(item);
                        // Provinces take their state from their cities.
                        owner.pauseLoadingItems();
                    }
                }
            }
        }
        // Runs even when the city is not on the page, so the adapter always redraws.
        page.mAdapter.notifyDataSetChanged();
    }
}
