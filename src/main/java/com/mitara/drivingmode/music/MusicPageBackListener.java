/*
 * Back button handler for MusicPage's header: it returns early on a too-quick tap, otherwise it
 * calls the page's goBack.
 */
package com.mitara.drivingmode.music;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class MusicPageBackListener implements View.OnClickListener {

    final MusicPage page;

    MusicPageBackListener(MusicPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (Utils.checkShortClick()) {
            return;
        }
        page.goBack();
    }

}
