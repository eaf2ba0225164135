/*
 * A SettingAction that starts a new ViewSettingPage from the navigation settings page on each tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the 2D/3D view choice.
 */
class OpenViewSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenViewSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new ViewSettingPage());
    }
}
