/*
 * Calls goBack on the offline map auto-update page for each click, except those
 * Utils.checkShortClick rejects.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the offline map auto-update page; a tap that checkShortClick flags is ignored.
 */
class OfflineMapUpdateBackListener implements View.OnClickListener {
    final OfflineMapUpdateSettingPage page;

    OfflineMapUpdateBackListener(OfflineMapUpdateSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
