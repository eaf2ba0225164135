/*
 * A SettingAction that starts a NaviSettingsHomePage built with type 2 from the navigation
 * settings page.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the company address search (type 2).
 */
class OpenNaviHomeSecondAction implements SettingAction {
    final NaviSettingsPage page;

    OpenNaviHomeSecondAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new NaviSettingsHomePage(2));
    }
}
