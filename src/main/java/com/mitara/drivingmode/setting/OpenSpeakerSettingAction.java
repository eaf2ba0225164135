/*
 * A SettingAction that starts a new SpeakerSettingPage from the navigation settings page on each
 * tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the speaker choice.
 */
class OpenSpeakerSettingAction implements SettingAction {
    final NaviSettingsPage page;

    OpenSpeakerSettingAction(NaviSettingsPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new SpeakerSettingPage());
    }
}
