/*
 * Runnable posted to the UI thread that writes a recognizer state's subtitle into MusicPage's
 * voice prompt, skipping the write while that view is still null.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.ItemInfo;

class VoicePromptUpdater implements Runnable {

    final MusicVoiceStateListener owner;
    final ItemInfo state;

    VoicePromptUpdater(MusicVoiceStateListener owner, ItemInfo state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        if (owner.page.mVoicePromptTv != null) {
            owner.page.mVoicePromptTv.setText(state.subtitle);
        }
    }

}
