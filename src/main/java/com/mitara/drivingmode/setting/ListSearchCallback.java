/*
 * Receives voice-search results for an OfflineMapListAdapter and moves each one onto the UI thread
 * with runOnUiThread, where UpdateSrPromptRunnable shows its subtitle.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class ListSearchCallback implements ResultCallback {
    final OfflineMapListAdapter adapter;

    ListSearchCallback(OfflineMapListAdapter offlinemaplistadapter) {
        adapter = offlinemaplistadapter;
    }

    @Override
    public void onResult(ItemInfo iteminfo) {
        adapter.page.getActivity().runOnUiThread(new UpdateSrPromptRunnable(this, iteminfo));
    }
}
