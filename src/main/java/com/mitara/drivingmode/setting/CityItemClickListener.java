/*
 * Turns a tap on an offline map row into the controller action that fits the row's download state.
 * Nothing happens if the short-click check rejects the tap, the page is in edit mode or the row's
 * name is empty.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final OfflineMapPage page;

    CityItemClickListener(OfflineMapPage mapPage) {
        this.page = mapPage;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!Utils.checkShortClick()) {
            OfflineMapItem entry = this.page.mAdapter.getItemAt(position);
            if (!this.page.mIsEditMode && !TextUtils.isEmpty(entry.name)) {
                // Idle, paused, waiting, failed and existing rows download through the
                // data-warning path, outdated rows update, and loading rows pause. Any state not
                // listed, such as SUCCESS or UNZIPPING, does nothing.
                switch (entry.state) {
                    case ALREADY_EXIST:
                    case DEFAULT:
                    case OTHER_ERROR:
                    case PAUSE:
                    case WAITING:
                        DrivingModeAgent.trackOfflineMapDownload(entry.name, "2");
                        OfflineMapController.confirmAndDownload(this.page.mContext, entry);
                        break;
                    case NEW_VERSION:
                        OfflineMapController.confirmAndUpdate(this.page.mContext, entry);
                        break;
                    case LOADING:
                        OfflineMapController.getInstance().pauseDownload(entry);
                        break;
                    case UNZIP_ERROR:
                        // A row that failed to unzip is sent to the page handler as message 0 with
                        // arg1 1, so the handler deletes it and then schedules a fresh download.
                        this.page.mHandler.obtainMessage(0, 1, 0, entry).sendToTarget();
                        break;
                    default:
                }
            }
        }
    }
}
