/*
 * Background thread that loads a music item's track ids into the controller's music service and
 * resumes playback if the controller still wants audio. Any exception is printed and followed by a
 * reconnect of the music service.
 */
package com.mitara.drivingmode;

import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.music.MusicItem;
import com.mitara.drivingmode.util.MusicGrammar;

class PlayAudioThread extends Thread {
    final MusicItem musicItem;
    final DrivingModeController controller;

    PlayAudioThread(DrivingModeController controller, MusicItem musicItem) {
        this.controller = controller;
        this.musicItem = musicItem;
    }

    @Override
    public void run() {
        long[] trackIds = MusicGrammar.getTrackIds(this.musicItem);
        // trackIds may be null; the log then prints "null" instead of a length.
        DrivingModeController.log("playAudioItem, " + (trackIds == null ? "null" : trackIds.length));
        try {
            // Opens the tracks at position 0; playback starts only if playingAudioItem is still
            // set once openQueueFrom returns.
            this.controller.musicService.openQueueFrom(trackIds, 0, false);
            if (this.controller.playingAudioItem) {
                this.controller.musicService.resume();
            }
            // The play event is tracked with "1" when navigation is started and "0" otherwise.
            DrivingModeAgent.trackPlayMusic(this.controller.isNaviStarted() ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            this.controller.connectMusicService();
        }
    }
}
