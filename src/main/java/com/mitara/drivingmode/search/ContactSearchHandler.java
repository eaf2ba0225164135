/*
 * Runs contact searches on the looper it is given, the page's worker thread, by passing each
 * message's query string to the page.
 */
package com.mitara.drivingmode.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ContactSearchHandler extends Handler {
    final SearchContactsPage mPage;

    public ContactSearchHandler(SearchContactsPage page,
            Looper looper) {
        super(looper);
        mPage = page;
    }

    @Override
    public void handleMessage(Message msg) {
        final int what= msg.what;
        switch(what) {
            // search contacts
            case 1: {
                // What value 1 matches MSG_SEARCH_CONTACTS in SearchContactsPage; any other value
                // is ignored.
                mPage.searchContacts((String) msg.obj);
            }
            break;
        }
    }
}
