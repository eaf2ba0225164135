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
            // What 10 opens the soft keyboard. Other codes are ignored.
            case 10:
                page.showSoftInput();
                break;
        }
    }
}
