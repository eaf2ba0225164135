/*
 * Runs PageManager.trimStack on this handler's thread when MSG_REMOVE_PAGE arrives; other message
 * codes are ignored.
 */
package com.mitara.drivingmode;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PageMessageHandler extends Handler {
    final PageManager owner;

    PageMessageHandler(PageManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PageManager.MSG_REMOVE_PAGE:
                owner.trimStack();
                break;
        }
    }
}
