package com.mitara.drivingmode.smartisanmusic.service;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final SmartisanMusicService service;

    AudioFocusListener(SmartisanMusicService service) {
        this.service = service;
    }

    public void onAudioFocusChange(int focusChange) {
        // Posts the change as MSG_FOCUS_CHANGED with focusChange in arg1, so it is handled on
        // mainHandler's thread rather than on the caller's.
        service.mainHandler.obtainMessage(
                SmartisanMusicService.MSG_FOCUS_CHANGED, focusChange, 0)
                .sendToTarget();
    }
}
