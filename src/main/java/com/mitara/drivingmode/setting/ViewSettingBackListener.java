package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the view setting page; a tap that checkShortClick flags is ignored.
 */
class ViewSettingBackListener implements View.OnClickListener {
    final ViewSettingPage page;

    ViewSettingBackListener(ViewSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
