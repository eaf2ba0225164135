/*
 * Sends the contacts page back on click, ignoring the click when Utils.checkShortClick() reports
 * true.
 */
package com.mitara.drivingmode.contacts;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class ContactsBackClickListener implements View.OnClickListener {

    final ContactsPage page;

    ContactsBackClickListener(ContactsPage page) {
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
