/*
 * A SettingAction that starts a new NaviSettingsPage from the top settings page on each tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the navigation settings list.
 */
class OpenNaviSettingsAction implements SettingAction {
    final SettingPage page;

    OpenNaviSettingsAction(SettingPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new NaviSettingsPage());
    }
}
