/*
 * Sends the offline map page back to its previous screen on a click, unless Utils.checkShortClick
 * returns true.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class BackClickListener implements View.OnClickListener {
    final OfflineMapPage page;

    BackClickListener(OfflineMapPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
