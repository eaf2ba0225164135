/*
 * Goes back from the search result page on click, but skips the click when Utils.checkShortClick
 * returns true.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class SRResultBackListener implements View.OnClickListener {

    final NaviSRResultPage page;

    SRResultBackListener(NaviSRResultPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
