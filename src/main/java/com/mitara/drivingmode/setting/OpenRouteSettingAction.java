/*
 * A SettingAction that starts a new RouteSettingPage from the navigation settings page on each
 * tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the route preference choice.
 */
class OpenRouteSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenRouteSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new RouteSettingPage());
    }
}
