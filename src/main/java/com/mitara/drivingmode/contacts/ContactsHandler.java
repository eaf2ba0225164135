/*
 * Runs contacts-page work on the looper it is given: message 10 loads the list there and posts the
 * result to the list view, 20 loads the contacts grammar, and 40 runs the expand animation on the
 * UI thread.
 */
package com.mitara.drivingmode.contacts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.mitara.drivingmode.DrivingModeController;

import java.util.ArrayList;

class ContactsHandler extends Handler {

    final ContactsPage page;

    ContactsHandler(ContactsPage page, Looper looper) {
        super(looper);
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        page.log("handleMessage");
        switch (msg.what) {
        case 10:
            if (page.mList != null) {
                // Loading happens on this handler's looper; only applying the result is posted to
                // the list view.
                ArrayList list = page.loadList();
                page.mList.post(new LoadedListRunnable(this, list));
            }
            break;
        case 20:
            DrivingModeController.getInstance().loadContactsGrammar();
            break;
        case 40:
            FragmentActivity activity = page.getActivity();
            // Skips the animation when the page has no activity or its activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ExpandRunnable(this));
            }
            break;
        }
    }
}
