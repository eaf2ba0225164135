/*
 * Hides the search page's soft keyboard as soon as the user drags or flings the list; reaching the
 * idle state and per-frame scroll updates do nothing.
 */
package com.mitara.drivingmode.search;

import android.widget.AbsListView;

class SearchPageScrollListener implements AbsListView.OnScrollListener {
    final SearchPage page;

    SearchPageScrollListener(SearchPage searchPage) {
        this.page = searchPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            page.hideSoftInput();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
