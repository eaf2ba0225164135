/*
 * A SettingAction that starts a new BroadcastModeSettingPage from the navigation settings page on
 * each tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the broadcast mode choice.
 */
class OpenBroadcastModeSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenBroadcastModeSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new BroadcastModeSettingPage());
    }
}
