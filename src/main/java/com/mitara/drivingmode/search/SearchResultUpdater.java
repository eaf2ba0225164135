/*
 * Applies a finished destination search to the page through its main handler. It hands the results
 * to the adapter, then sets the mask view state and the list background from the keyword and the
 * results.
 */
package com.mitara.drivingmode.search;

import android.text.TextUtils;

import com.draberen.drivingmode.R;

import java.util.List;

class SearchResultUpdater implements Runnable {
    final SearchNaviHandler handler;
    final List results;
    final String keyword;


    SearchResultUpdater(SearchNaviHandler searchNaviHandler, List results, String keyword) {
        this.handler = searchNaviHandler;
        this.results = results;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        handler.page.mAdapter.setRoutes(results);
        // Mask state is 1 for an empty keyword, 2 for a keyword with no results, and 0 otherwise.
        // Only state 0 gets the over-scroll header background, for example a keyword that returned
        // three results.
        if (TextUtils.isEmpty(keyword)) {
            handler.page.updateMaskViewVisibility(1);
            handler.page.mListView.setBackground(null);
        } else {
            if (results == null || results.isEmpty()) {
                handler.page.updateMaskViewVisibility(2);
                handler.page.mListView.setBackground(null);
            } else {
                handler.page.updateMaskViewVisibility(0);
                handler.page.mListView.setBackgroundResource(R.color.over_scroll_header);
            }
        }
    }
}
