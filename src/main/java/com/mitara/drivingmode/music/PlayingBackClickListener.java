/*
 * Ties a back control to one MusicPlayingPage, fixed at construction, so a click leads to that
 * page's goBack, gated by the check inside onClick.
 */
package com.mitara.drivingmode.music;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class PlayingBackClickListener implements View.OnClickListener {
    final MusicPlayingPage page;

    PlayingBackClickListener(MusicPlayingPage musicPlayingPage) {
        this.page = musicPlayingPage;
    }

    @Override
    public void onClick(View view) {
        // The click is dropped whenever Utils.checkShortClick() returns true. Otherwise the page
        // goes back.
        if (!Utils.checkShortClick()) {
            this.page.goBack();
        }
    }
}
