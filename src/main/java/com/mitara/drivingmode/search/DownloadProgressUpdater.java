/*
 * Applies a download progress report to the offline map list on the page handler. It finds the
 * adapter item for the task's city, then walks the list rows that are currently attached. For the
 * row tagged with an equal item, it pushes the task's state and progress into that row's
 * DownloadControlView and into the tagged item, then has the listener refresh province states.
 */
package com.mitara.drivingmode.search;

import android.text.TextUtils;
import android.view.View;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.setting.DownloadTask;
import com.mitara.drivingmode.setting.OfflineMapItem;
import com.mitara.drivingmode.view.DownloadControlView;

class DownloadProgressUpdater implements Runnable {
    final OfflineMapListener listener;
    final DownloadTask state;


    DownloadProgressUpdater(OfflineMapListener offlineMapListener, DownloadTask downloadTask) {
        this.listener = offlineMapListener;
        this.state = downloadTask;
    }

    @Override
    public void run() {
        int totalCount = listener.page.mAdapter.getCount();
        OfflineMapItem itemFound = null;
        for (int i = 0; i < totalCount; i++) {
            OfflineMapItem item = listener.page.mAdapter.getItemAt(i);
            if (TextUtils.equals(item.name, state.cityId)) {
                itemFound = item;
                break;
            }
        }
        if (itemFound != null) {
            // Only child views currently attached to the list are scanned, so rows not on screen
            // are not touched here.
            for (int j = 0; j < listener.page.getListView().getChildCount(); j++) {
                View view = listener.page.getListView().getChildAt(j);
                if (view.getTag() != null && (view.getTag() instanceof OfflineMapItem)) {
                    OfflineMapItem item2 = (OfflineMapItem) view.getTag();
                    if (itemFound.equals(item2)) {
                        DownloadControlView control = (DownloadControlView) view.findViewById(R.id.progress_icon);
                        control.setState(state.state);
                        control.setProgress(state.progress);
                        item2.version = state.progress;
                        item2.state = state.state;
                        control.setTag(item2);
                        listener.resumeDownloads();
                    }
                }
            }
        }
        // Runs even when no row matched, so the list always redraws after a report.
        listener.page.mAdapter.notifyDataSetChanged();
    }
}
