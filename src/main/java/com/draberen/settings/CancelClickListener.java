/*
 * Turns a dialog button press into a call to the controller's cancel; which button was pressed is
 * ignored.
 */
package com.draberen.settings;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker controller;

    CancelClickListener(UpdateChecker controller) {
        super();
        this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which) {
        controller.cancel();
    }
}
