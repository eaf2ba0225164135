/*
 * A SettingAction that starts a new OfflineMapPage from the top settings page.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the offline map list.
 */
class OpenOfflineMapAction implements SettingAction {
    final SettingPage page;

    OpenOfflineMapAction(SettingPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new OfflineMapPage());
    }
}
