/*
 * Loads the full track list and posts its ids to the service's queue handler. A non-empty list
 * becomes a what-1 message with the id array in obj and the mode in arg1. A null or empty list
 * becomes a what-0 message. The query runs on whichever thread executes run.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.os.Message;

import com.mitara.drivingmode.smartisanmusic.playback2.MusicQueries;
import com.mitara.drivingmode.smartisanmusic.entity.Track;

import java.util.ArrayList;

class TrackIdsLoader implements Runnable {

    final int mode;
    final SmartisanMusicService service;

    TrackIdsLoader(SmartisanMusicService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    public void run() {
        ArrayList<Track> trackList = MusicQueries.getTrackList();
        Message message = service.queueHandler.obtainMessage();

        if (trackList != null && !trackList.isEmpty()) {
            int count = trackList.size();
            long[] ids = new long[count];

            for (int i = 0; i < count; i++) {
                ids[i] = trackList.get(i)
                        .getTrackId();
            }
            message.what = 1;
            // mode passes through unchanged. QueueHandler starts 0 at a random track.
            message.arg1 = mode;
            message.obj = ids;
        } else {
            message.what = 0;
        }
        service.queueHandler.sendMessage(message);
    }
}
