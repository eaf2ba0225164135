/*
 * Receives voice-search state updates and posts them to the UI thread, where
 * UpdateVoiceTextRunnable writes the subtitle into the voice prompt.
 */
package com.mitara.drivingmode.contacts;

import android.app.Activity;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class VoiceStateListener implements ResultCallback {

    final ContactsAdapter adapter;

    VoiceStateListener(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(final ItemInfo info) {
        // The activity is used without a null check, so this needs the page to still have an
        // activity.
        Activity activity = adapter.page.getActivity();
        activity.runOnUiThread(new UpdateVoiceTextRunnable(this, info));
    }
}
