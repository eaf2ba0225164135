/*
 * Broadcast receiver that turns three music actions into controller refreshes: a metadata change
 * updates the title, a play-state change updates the play/pause button, and loaded album art
 * updates the cover. Null intents, empty actions and unknown actions are ignored.
 */
package com.mitara.drivingmode.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.util.Logger;

public class MusicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        log("MusicReceiver, onReceive");
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // TextUtils.isEmpty also returns true for a null action.
        if(TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("com.mitara.drivingmode.music.metachanged")) {
            DrivingModeController.getInstance().updateMusicTitle();
        } else if (action.equals("com.mitara.drivingmode.music.playstatechanged")) {
            DrivingModeController.getInstance().updatePlayPauseButton();
        } else if (action.equals("com.mitara.drivingmode.music.album_art_loaded")) {
            Bundle bundle = intent.getBundleExtra("album_art_bundle");
            // The cover is refreshed only when the extra bundle exists and holds a non-empty
            // album-art URI; otherwise the broadcast is dropped.
            if (bundle == null || TextUtils.isEmpty(bundle.getString("key_album_art_uri"))) {
                return;
            }
            DrivingModeController.getInstance().updateMusicCover();
        }
    }

    private static void log(String msg) {
        Logger.log("MusicReceiver", msg);
    }
}
