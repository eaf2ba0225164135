package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the speaker setting page; a tap that checkShortClick flags is ignored.
 */
class SpeakerSettingBackListener implements View.OnClickListener {
    final SpeakerSettingPage page;

    SpeakerSettingBackListener(SpeakerSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
