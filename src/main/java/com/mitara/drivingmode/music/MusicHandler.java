package com.mitara.drivingmode.music;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.DrivingModeController;

class MusicHandler extends Handler {
    final MusicPage page;

    MusicHandler(MusicPage musicPage, Looper looper) {
        super(looper);
        this.page = musicPage;
    }

    /**
     * Runs on the looper given to the constructor. LOAD_GRAMMAR is the one MusicLibraryObserver
     * posts, and every message is logged.
     */
    @Override
    public void handleMessage(Message message) {
        this.page.log("handleMessage");
        switch (message.what) {
            case MusicPage.LOAD_GRAMMAR:
                DrivingModeController.getInstance().loadMusicGrammar();
                break;
            default:
                break;
        }
    }
}
