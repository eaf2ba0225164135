/*
 * Holds the direction setting page given at construction and, on a click, calls its goBack only
 * when Utils.checkShortClick() returns false.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the direction setting page; a tap that checkShortClick flags is ignored.
 */
class DirectionSettingBackListener implements View.OnClickListener {
    final DirectionSettingPage page;

    DirectionSettingBackListener(DirectionSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
