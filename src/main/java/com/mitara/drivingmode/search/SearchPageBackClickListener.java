/*
 * Back button handler: hides the soft keyboard and then leaves the page, but drops the click when
 * Utils.checkShortClick() reports true.
 */
package com.mitara.drivingmode.search;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class SearchPageBackClickListener implements View.OnClickListener {
    final SearchPage page;

    SearchPageBackClickListener(SearchPage searchPage) {
        this.page = searchPage;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.hideSoftInput();
            page.goBack();
        }
    }
}
