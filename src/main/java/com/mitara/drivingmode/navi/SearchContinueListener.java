/*
 * Continue callback for the dialog SearchClickListener shows during navigation. It opens a new
 * SearchNaviPage on the adapter's page, as a click does when no navigation runs.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.search.SearchNaviPage;
import com.mitara.drivingmode.view.ContinueListener;

class SearchContinueListener implements ContinueListener {
    final SearchClickListener owner;

    SearchContinueListener(SearchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContinue() {
        owner.adapter.page.startFragmentNoStack(new SearchNaviPage());
    }
}
