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
        // While the page is resumed, changes within 100 ms collapse into one message 10. Otherwise
        // only mMusicChanged is set.
        if (this.page.isResumed()) {
            this.page.mWorkHandler.removeMessages(10);
            this.page.mWorkHandler.sendEmptyMessageDelayed(10, 100);
        } else {
            this.page.mMusicChanged = true;
        }
    }
}
