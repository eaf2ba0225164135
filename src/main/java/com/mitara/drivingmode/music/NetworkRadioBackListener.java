/*
 * Click listener that sends the network radio playing page back, doing nothing when
 * Utils.checkShortClick returns true.
 */
package com.mitara.drivingmode.music;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class NetworkRadioBackListener implements View.OnClickListener {
    final NetworkRadioPlayingPage page;

    NetworkRadioBackListener(NetworkRadioPlayingPage networkRadioPlayingPage) {
        this.page = networkRadioPlayingPage;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.checkShortClick()) {
            this.page.goBack();
        }
    }
}
