/*
 * Passes phone state results from DrivingModeController to its MessagePage. Both the read-aloud
 * and call-back buttons are enabled only when the reported code is CALL_STATE_IDLE, so any other
 * state disables them.
 */
package com.mitara.drivingmode.message;

import android.telephony.TelephonyManager;

import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

class MessagePhoneListener implements ResultCallback {

    final MessagePage page;

    MessagePhoneListener(MessagePage page) { this.page = page; }

    @Override
    public void onResult(ItemInfo info) {
        page.log("phoneStateChanged");
        page.setReadButtonEnable(info.code == TelephonyManager.CALL_STATE_IDLE);
        page.setCallButtonEnable(info.code == TelephonyManager.CALL_STATE_IDLE);
    }

}
