/*
 * Continue action for the dialog that SearchByTextClickListener shows during navigation; it opens
 * SearchMusicPage without a back-stack entry through the owner's page.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.search.SearchMusicPage;
import com.mitara.drivingmode.view.ContinueListener;

class SearchContinueListener implements ContinueListener {

    final SearchByTextClickListener owner;

    SearchContinueListener(SearchByTextClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContinue() {
        owner.page.startFragmentNoStack(new SearchMusicPage());
    }
}
