/*
 * Opens MusicPlayingPage when MusicPage's now-playing strip is tapped, with no short-click check.
 */
package com.mitara.drivingmode.music;

import android.view.View;

class PlayingPageClickListener implements View.OnClickListener {

    final MusicPage page;

    PlayingPageClickListener(MusicPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View arg0) {
        page.startPlayingPage();
    }

}
