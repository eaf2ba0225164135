/*
 * Turns a tap on a search result row into a download action chosen by the row's state. Short
 * clicks and rows with an empty name are ignored.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final OfflineMapSearchResultPage page;
    SearchResultItemClickListener(OfflineMapSearchResultPage offlinemapsearchresultpage) {
        page = offlinemapsearchresultpage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!Utils.checkShortClick()) {
            OfflineMapItem item = page.mAdapter.getItemAt(position);
            if (!TextUtils.isEmpty(item.name)) {
                switch (item.state) {
                    // Tapping a downloading row pauses it, except type 2 rows, which the tap
                    // leaves alone.
                    case LOADING:
                        if (item.type != 2) {
                            OfflineMapController.getInstance().pauseDownload(item);
                        }
                        break;
                    // Each of these states starts a confirmed download and is first tracked with
                    // the city name and "1".
                    case ALREADY_EXIST:
                    case DEFAULT:
                    case OTHER_ERROR:
                    case PAUSE:
                    case WAITING:
                        DrivingModeAgent.trackOfflineMapDownload(item.name, "1");
                        OfflineMapController.confirmAndDownload(page.mContext, item);
                        break;
                    // An unzip failure sends message 0 with arg1 1 to the page handler, which
                    // deletes the city and downloads it again one second later.
                    case UNZIP_ERROR:
                        page.mHandler.obtainMessage(0, 1, 0, item).sendToTarget();
                        break;
                    // A newer version goes through confirmAndUpdate. SUCCESS and any unlisted
                    // state fall to default and do nothing.
                    case NEW_VERSION:
                        OfflineMapController.confirmAndUpdate(page.mContext, item);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
