/*
 * Shows the subtitle of a voice-search state update in the contacts page's voice prompt text, and
 * does nothing until that prompt view has been bound.
 */
package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.ItemInfo;

class UpdateVoiceTextRunnable implements Runnable {

    final VoiceStateListener listener;
    final ItemInfo info;

    UpdateVoiceTextRunnable(VoiceStateListener listener, ItemInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        if (listener.adapter.page.mVoiceSearchTv != null) {
            listener.adapter.page.mVoiceSearchTv.setText(info.subtitle);
        }
    }
}
