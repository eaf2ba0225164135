package com.mitara.drivingmode;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final DrivingModeController controller;

    CallStateListener(DrivingModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        DrivingModeController.log("onCallStateChanged");
        // Any state other than CALL_STATE_IDLE (0) marks the phone in use, so ringing counts too.
        this.controller.setPhoneInUse(state != 0);
        this.controller.notifyPhoneStateChanged(this.controller.phoneInUse);
    }
}
