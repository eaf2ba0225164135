package com.mitara.drivingmode.smartisanmusic.service;

import android.os.Handler;
import android.os.Message;

import com.draberen.drivingmode.R;

import java.util.Arrays;
import java.util.Random;

class QueueHandler extends Handler {

    final SmartisanMusicService service;

    QueueHandler(SmartisanMusicService service) {
        this.service = service;
    }

    /**
     * Handles results posted by TrackIdsLoader.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // track ids loaded, arg1 == 0 means a random first track
            case 1:
                int mode = msg.arg1;
                long[] ids = (long[]) msg.obj;
                // A mode of 0 starts at a random track. The list keeps its order either way and
                // shuffle stays off (the pages hide the track while it is on).
                boolean shuffle = mode == 0;

                service.setShuffleMode(0);

                long oldId = service.getAudioId();
                int oldPos = service.getQueuePosition();

                // Replaces the queue and restarts only if something would change. Without shuffle,
                // being at position 0 on the same first id with an identical queue only resumes
                // playback. ids is never empty here.
                if (shuffle || oldPos != 0 || oldId != ids[0]
                        || !Arrays.equals(ids, service.getQueue())) {
                    service.setQueue(ids, shuffle ? new Random().nextInt(ids.length) : 0);
                    service.playCurrent();
                } else if (!service.isPlaying()) {
                    service.playCurrent();
                }
                break;
            // no tracks found
            case 0:
                service.showToast(service.getString(R.string.no_track_playable));
                break;
        }
    }
}
