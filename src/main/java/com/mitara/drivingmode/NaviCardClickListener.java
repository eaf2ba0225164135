/*
 * Opens the map page when the top navigation card is tapped, unless Utils.checkShortClick()
 * reports true. The card is then made unclickable until PageManager.updateTopNaviClickable
 * re-enables it for a page that is not a NaviMapPage.
 */
package com.mitara.drivingmode;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

class NaviCardClickListener implements View.OnClickListener {
    final PageManager owner;

    NaviCardClickListener(PageManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.checkShortClick()) {
            owner.startNaviMapPage();
            view.setClickable(false);
        }
    }
}
