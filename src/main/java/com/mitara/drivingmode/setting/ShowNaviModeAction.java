/*
 * Passes the page's activity and true to Utils.checkUpdateOptions; the page is held only to supply
 * that activity.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.util.Utils;

/**
 * The update row: checks for a new app version at once. It opens no page.
 */
class ShowNaviModeAction implements SettingAction {
    final SettingPage page;

    ShowNaviModeAction(SettingPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        Utils.checkUpdateOptions(page.getActivity(), true);
    }
}
