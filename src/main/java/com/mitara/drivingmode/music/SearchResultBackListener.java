/*
 * Click listener on the search result page that asks PageManager to go back one page, doing
 * nothing when Utils.checkShortClick returns true.
 */
package com.mitara.drivingmode.music;

import android.view.View;

import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.util.Utils;

class SearchResultBackListener implements View.OnClickListener {
    final MusicSRResultPage page;

    SearchResultBackListener(MusicSRResultPage musicSRResultPage) {
        this.page = musicSRResultPage;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.checkShortClick()) {
            PageManager.getInstance().goBackOne();
        }
    }
}
