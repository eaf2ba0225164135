/*
 * Receives audio focus changes for the controller but ignores every one, since onAudioFocusChange
 * has an empty body.
 */
package com.mitara.drivingmode;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final DrivingModeController controller;

    AudioFocusListener(DrivingModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
