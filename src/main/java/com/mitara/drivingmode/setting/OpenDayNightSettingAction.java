/*
 * A SettingAction that starts a new DayNightSettingPage from the navigation settings page on each
 * tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the day/night choice.
 */
class OpenDayNightSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenDayNightSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new DayNightSettingPage());
    }
}
