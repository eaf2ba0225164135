/*
 * Turns broadcast commands into calls on the owning service. A command matches either the
 * "command" string extra or the intent action, and the first matching branch wins. Unmatched
 * commands are ignored. Every pause path also clears playRequested.
 */
package com.mitara.drivingmode.smartisanmusic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitara.drivingmode.util.Logger;

class CommandReceiver extends BroadcastReceiver {

    final SmartisanMusicService service;

    CommandReceiver(SmartisanMusicService service) {
        this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String cmd = intent.getStringExtra("command");
        Logger.debug("SERVICE ... onReceive(action,cmd) : " + action + " : " + cmd);
        // Within each branch the extra is checked before the action. "play", "stop" and
        // "togglefavorite" have no action form, so they work only through the extra.
        if ("next".equals(cmd)
                || "com.mitara.drivingmode.music.musicservicecommand.next".equals(action)) {
            service.next(true);
        } else if ("previous".equals(cmd)
                || "com.mitara.drivingmode.music.musicservicecommand.previous".equals(action)) {
            service.previous(true);
        } else if ("togglepause".equals(cmd)
                || "com.mitara.drivingmode.music.musicservicecommand.togglepause".equals(action)) {
            if (service.isPlaying()) {
                service.pause();
                // Clearing playRequested after the pause lets the delayed stop handler stop the
                // service once nothing else keeps it alive. That handler refuses to stop while
                // playRequested is set.
                service.playRequested = false;
            } else {
                service.play();
            }
        } else if ("pause".equals(cmd)
                || "com.mitara.drivingmode.music.musicservicecommand.pause".equals(action)) {
            service.pause();
            service.playRequested = false;
        } else if ("play".equals(cmd)) {
            service.play();
        } else if ("stop".equals(cmd)) {
            // Stop is a pause, plus clearing the request, plus a rewind to position 0. The track
            // stays loaded.
            service.pause();
            service.playRequested = false;
            service.seekTo(0);
        } else if ("togglefavorite".equals(cmd)) {
            if (!service.isFavorite()) {
                service.addFavorite();
            } else {
                service.removeFavorite();
            }
        } else if ("cyclerepeat".equals(cmd)
                || "com.mitara.drivingmode.music.musicservicecommand.cyclerepeat".equals(action)) {
            service.cycleRepeatMode();
        } else if ("toggleshuffle".equals(cmd)
                || "com.mitara.drivingmode.music.musicservicecommand.toggleshuffle".equals(action)) {
            service.toggleShuffle();
        }
    }
}
