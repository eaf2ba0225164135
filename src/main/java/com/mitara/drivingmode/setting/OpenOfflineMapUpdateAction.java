/*
 * A SettingAction that starts a new OfflineMapUpdateSettingPage from the top settings page on each
 * tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the offline map auto-update choice.
 */
class OpenOfflineMapUpdateAction implements SettingAction {
    final SettingPage page;

    OpenOfflineMapUpdateAction(SettingPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new OfflineMapUpdateSettingPage());
    }
}
