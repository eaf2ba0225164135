/*
 * Confirm action for the ContinueDialog that SearchClickListener shows during navigation. It opens
 * SearchOfflineMapPage through the same page call as the path without navigation.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.search.SearchOfflineMapPage;
import com.mitara.drivingmode.view.ContinueListener;

class SearchContinueListener implements ContinueListener {
    final SearchClickListener owner;

    SearchContinueListener(SearchClickListener searchclicklistener) {
        owner = searchclicklistener;
    }

    @Override
    public void onContinue() {
        owner.adapter.page.startFragmentNoStack(new SearchOfflineMapPage());
    }
}
