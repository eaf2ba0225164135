package com.mitara.drivingmode.music;

import android.database.ContentObserver;
import android.os.Handler;

class MusicLibraryObserver extends ContentObserver {
    final MusicPage page;

    public MusicLibraryObserver(MusicPage musicPage, Handler handler) {
        super(handler);
        this.page = musicPage;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // While the page is resumed, changes within 100 ms collapse into one LOAD_GRAMMAR. Otherwise
        // only mMusicChanged is set.
        if (this.page.isResumed()) {
            this.page.mWorkHandler.removeMessages(MusicPage.LOAD_GRAMMAR);
            this.page.mWorkHandler.sendEmptyMessageDelayed(MusicPage.LOAD_GRAMMAR, 100);
        } else {
            this.page.mMusicChanged = true;
        }
    }
}
