/*
 * Runs on whichever looper it is given. Message 10 compares the cached city list with the
 * adapter's current data and passes it to the page only when it differs or a reset is forced.
 * Message 20 asks the controller to load the grammar.
 */
package com.mitara.drivingmode.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.DrivingModeController;

import java.util.List;

/**
 * Handles message 10, which refreshes the list from cache, and message 20, which loads the offline
 * map grammar, on the given looper.
 */
class OfflineMapWorkHandler extends Handler {
    final OfflineMapPage page;

    OfflineMapWorkHandler(OfflineMapPage offlinemappage, Looper looper) {
        super(looper);
        page = offlinemappage;
    }

    @Override
    public void handleMessage(Message msg) {
        page.log("handleMessage");
        switch (msg.what) {
            // msg.obj, when present, is read as a Boolean reset flag; without it, the list is
            // refreshed only when the data differs.
            case 10:
                // refresh the list from cache
                final boolean resetData = msg.obj != null ? (Boolean) msg.obj : false;
                // The cached list must not be null, because its size is read below.
                final List<OfflineMapItem> data = page.loadDataFromCache();
                // Without a list view there is nothing to compare against, so the cached data is
                // dropped.
                if (page.mList != null) {
                    // The list's adapter must be an OfflineMapListAdapter, and its data must be
                    // non-null for the size comparison.
                    List<OfflineMapItem> temp = ((OfflineMapListAdapter) page.mList.getAdapter()).getData();
                    // The data counts as unchanged only when it has the same size and equal items
                    // in the same order. For example, the same cities in a different order count
                    // as changed.
                    boolean changed = data.size() != temp.size();

                    // Sizes match here, so an item-by-item check decides. It stops at the first
                    // unequal pair.
                    if (!changed) {
                        int len = data.size();
                        for (int i = 0; i < len; i++) {
                            OfflineMapItem itemA = temp.get(i);
                            OfflineMapItem itemB = data.get(i);
                            if (!itemA.equals(itemB)) {
                                changed = true;
                                break;
                            }
                        }
                    }
                    // A Boolean true in msg.obj forces a refresh even when nothing differs.
                    if (changed || resetData) {
                        // The new list is stored as the list's tag before setListData hands it to
                        // the page.
                        page.mList.setTag(data);
                        page.setListData(data);
                    } else {
                        page.log(" no changed");
                    }
                }

                break;
            case 20:
                DrivingModeController.getInstance().loadOfflineMapGrammar();
                break;
        }
    }
}
