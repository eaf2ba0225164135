/*
 * Runnable for the search page that asks PageManager to refresh its pages when run.
 */
package com.mitara.drivingmode.search;

import com.mitara.drivingmode.PageManager;

class SearchPageRefresher implements Runnable {
    final SearchPage page;


    SearchPageRefresher(SearchPage searchPage) {
        this.page = searchPage;
    }

    @Override
    public void run() {
        PageManager.getInstance().refreshPages();
    }
}
