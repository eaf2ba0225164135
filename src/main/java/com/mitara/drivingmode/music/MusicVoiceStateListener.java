/*
 * Receives voice search state changes for MusicPage and posts a VoicePromptUpdater through
 * runOnUiThread, so the prompt text is only changed on the UI thread.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.ItemInfo;

class MusicVoiceStateListener implements ResultCallback {

    final MusicPage page;

    MusicVoiceStateListener(MusicPage page) {
        this.page = page;
    }

    @Override
    public void onResult(ItemInfo state) {
        page.getActivity().runOnUiThread(new VoicePromptUpdater(this, state));
    }

}
