/*
 * A SettingAction that starts a new UserAgreementPage from the top settings page on each tap.
 */
package com.mitara.drivingmode.setting;

/**
 * Opens the user agreement.
 */
class OpenUserAgreementAction implements SettingAction {
    final SettingPage page;

    OpenUserAgreementAction(SettingPage page) {
        this.page = page;
    }

    @Override
    public void onSelected() {
        page.startPage(new UserAgreementPage());
    }
}
