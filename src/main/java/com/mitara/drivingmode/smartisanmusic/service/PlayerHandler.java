/*
 * Bound to the main looper, it turns the wrapper's and focus listener's messages into service
 * calls. Transport changes therefore run on the main thread, whatever thread sent the message.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.util.Logger;

/**
 * The service's mainHandler. MediaPlayerWrapper sends 1 (track completed) and 9 (error code in
 * arg1), AudioFocusListener sends 4 (focus change in arg1), and the sleep timer's fade-down steps
 * come as 6.
 */
class PlayerHandler extends Handler {

    final SmartisanMusicService service;

    PlayerHandler(SmartisanMusicService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SmartisanMusicService.MSG_TRACK_ENDED:
                // The strategies keep the position under repeat-one, so this also repeats.
                service.next(false);
                break;
            case SmartisanMusicService.MSG_FOCUS_CHANGED:
                Logger.debug("SERVICE ... audio focus : " + msg.arg1);
                switch (msg.arg1) {
                    // On a permanent loss, needsResume is cleared before the pause so that a later
                    // gain does not restart playback, and the play request is withdrawn
                    // afterwards.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        service.needsResume = false;
                        service.pause();
                        service.playRequested = false;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Only a track that was playing is marked for resume; a paused one stays
                        // paused when focus returns.
                        if (service.isPlaying()) {
                            service.needsResume = true;
                            service.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Ducking only lowers the volume to 0.2 without pausing; a gain puts it
                        // back to 1.
                        service.setVolume(0.2f);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Full volume is restored on every gain, whether or not playback resumes.
                        service.setVolume(1f);
                        if (service.needsResume) {
                            service.needsResume = false;
                            // resume(false) leaves playRequested as it was.
                            service.resume(false);
                        }
                        break;
                }
                break;
            case SmartisanMusicService.MSG_FADE_DOWN:
                service.fadeDown();
                break;
            case SmartisanMusicService.MSG_PLAYER_ERROR:
                service.onPlayerError(msg.arg1);
                break;
        }
    }
}
