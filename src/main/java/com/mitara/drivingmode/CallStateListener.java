package com.mitara.drivingmode;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final DrivingModeController controller;

    CallStateListener(DrivingModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        DrivingModeController.log("onCallStateChanged");
        // Any state other than CALL_STATE_IDLE marks the phone in use, so ringing counts too.
        this.controller.setPhoneInUse(state != TelephonyManager.CALL_STATE_IDLE);
        this.controller.notifyPhoneStateChanged(this.controller.phoneInUse);
    }
}
