/*
 * Applies a finished contact search on the page's mHandler thread: it loads the results into the
 * page adapter, then picks which mask view shows and sets the list background.
 */
package com.mitara.drivingmode.search;

import android.text.TextUtils;

import com.draberen.drivingmode.R;

import java.util.ArrayList;

class SearchContactsUpdater implements Runnable {
    final SearchContactsPage mPage;
    final ArrayList mResults;
    final String mQuery;

    SearchContactsUpdater(SearchContactsPage searchContactsPage, ArrayList results,
            String query) {
        mPage = searchContactsPage;
        mResults = results;
        mQuery = query;
    }

    @Override
    public void run() {
        mPage.mAdapter.setData(mResults);
        // An empty query shows the initial view, a query without results shows the empty view, and
        // otherwise both are hidden and the list gets the blue background.
        if (TextUtils.isEmpty(mQuery)) {
            mPage.updateMaskViewVisibility(SearchPage.FLAG_SHOW_INIT_VIEW);
            mPage.mListView.setBackground(null);
        } else if (mResults == null || mResults.isEmpty()) {
            mPage.updateMaskViewVisibility(SearchPage.FLAG_SHOW_EMPTY_VIEW);
            mPage.mListView.setBackground(null);
        } else {
            mPage.updateMaskViewVisibility(SearchPage.FLAG_ALL_VIEW_GONE);
            mPage.mListView.setBackgroundResource(R.color.over_scroll_header_blue);
        }
    }
}
