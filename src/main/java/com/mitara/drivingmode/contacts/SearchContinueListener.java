/*
 * Opens a new SearchContactsPage, without the back stack, from the wrapped click listener's page
 * when the continue dialog is confirmed.
 */
package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.search.SearchContactsPage;

class SearchContinueListener implements com.mitara.drivingmode.view.ContinueListener {

    final SearchClickListener listener;

    SearchContinueListener(SearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContinue() {
        listener.page.startFragmentNoStack(new SearchContactsPage());
    }
}
