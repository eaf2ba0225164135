package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * Back button on the user agreement page; a tap that checkShortClick flags is ignored.
 */
class UserAgreementBackListener implements View.OnClickListener {
    final UserAgreementPage page;

    UserAgreementBackListener(UserAgreementPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.checkShortClick()) {
            page.goBack();
        }
    }
}
