/*
 * Handler bound to the looper of the thread that creates it; the search page uses it to open the
 * soft keyboard through a message.
 */
package com.mitara.drivingmode.search;

import android.os.Handler;
import android.os.Message;

class SearchPageHandler extends Handler {
    final SearchPage page;


    SearchPageHandler(SearchPage searchPage) {
        this.page = searchPage;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // MSG_SHOW_INPUT_METHOD opens the soft keyboard. Other codes are ignored.
            case SearchPage.MSG_SHOW_INPUT_METHOD:
                page.showSoftInput();
                break;
        }
    }
}
