/*
 * A SettingAction that starts a new TrafficSettingPage from the navigation settings page on each
 * tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the traffic display choice.
 */
class OpenTrafficSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenTrafficSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new TrafficSettingPage());
    }
}
