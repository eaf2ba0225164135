package com.mitara.drivingmode.smartisanmusic.service;

import android.os.Handler;
import android.os.Message;

import com.mitara.drivingmode.util.Logger;

class DelayedStopHandler extends Handler {

    final SmartisanMusicService service;

    DelayedStopHandler(SmartisanMusicService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        // Stops only when every condition holds. Any playback, pending request, keepAlive or
        // queued MSG_TRACK_ENDED keeps the service running.
        if (!service.isPlaying() && !service.playRequested && !service.keepAlive
                && !service.mainHandler.hasMessages(SmartisanMusicService.MSG_TRACK_ENDED)) {
            Logger.debug("SERVICE ... delayed stop handler handleMessage() is died");

            service.stopForeground(false);
            service.releaseResources(true);
            // stopSelf(startId) has no effect if a newer start arrived after startId was recorded.
            service.stopSelf(service.startId);
        }
    }
}
