/*
 * Back button handler for the list page that calls goBack unless Utils.checkShortClick returns
 * true, dropping that click.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class PageBackClickListener implements View.OnClickListener {

    final NaviPage page;

    PageBackClickListener(NaviPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
