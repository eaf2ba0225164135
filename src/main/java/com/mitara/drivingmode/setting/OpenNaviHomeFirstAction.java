/*
 * A SettingAction that starts a NaviSettingsHomePage built with type 1 from the navigation
 * settings page.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the home address search (type 1).
 */
class OpenNaviHomeFirstAction implements SettingAction {
    final NaviSettingsPage page;

    OpenNaviHomeFirstAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new NaviSettingsHomePage(1));
    }
}
