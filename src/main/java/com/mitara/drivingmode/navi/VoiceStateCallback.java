/*
 * Forwards voice state results to the UI thread, where PromptTextRunnable shows the subtitle;
 * getActivity() must be non-null when a result arrives.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class VoiceStateCallback implements ResultCallback {
    final NaviListAdapter adapter;

    VoiceStateCallback(NaviListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(ItemInfo result) {
        adapter.page.getActivity().runOnUiThread(new PromptTextRunnable(this, result));
    }
}
