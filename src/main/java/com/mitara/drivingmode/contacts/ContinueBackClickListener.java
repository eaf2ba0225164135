/*
 * Sends the search-result page back on click, unless Utils.checkShortClick() reports true, in
 * which case the click is ignored.
 */
package com.mitara.drivingmode.contacts;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class ContinueBackClickListener implements View.OnClickListener {

    final ContactsSRResultPage page;

    ContinueBackClickListener(ContactsSRResultPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (Utils.checkShortClick()) {
            return;
        }
        page.goBack();
    }
}
