/*
 * A SettingAction that starts a new DirectionSettingPage from the navigation settings page on each
 * tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the map direction choice.
 */
class OpenDirectionSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenDirectionSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new DirectionSettingPage());
    }
}
