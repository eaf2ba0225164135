/*
 * Opens an OfflineMapSearchResultPage filled with offline city search results.
 * OfflineMapVoiceSearchProxy.searchOffline posts it, so the page starts on the page handler's
 * thread.
 */
package com.mitara.drivingmode.setting;

import java.util.List;

class ShowSearchResultRunnable implements Runnable {
    final List results;
    final OfflineMapVoiceSearchProxy owner;

    ShowSearchResultRunnable(OfflineMapVoiceSearchProxy offlinemapvoicesearchproxy, List list) {
        owner = offlinemapvoicesearchproxy;
        results = list;
    }

    @Override
    public void run() {
        OfflineMapSearchResultPage result = new OfflineMapSearchResultPage();
        result.setData(results);
        owner.page.startPage(result);
    }
}
