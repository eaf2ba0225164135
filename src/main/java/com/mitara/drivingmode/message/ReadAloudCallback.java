/*
 * Completion hook for one read-aloud request. Whatever result arrives, it deactivates the button
 * that started the speech, so MessagePage treats the next tap as a new start.
 */
package com.mitara.drivingmode.message;

import android.view.View;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class ReadAloudCallback implements ResultCallback {

    final MessagePage page;
    final View view;

    ReadAloudCallback(MessagePage page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void onResult(ItemInfo info) {
        view.setActivated(false);
    }

}
