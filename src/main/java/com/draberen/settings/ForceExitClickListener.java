/*
 * Handles a dialog button by cancelling through the controller only when built with forceExit
 * true; otherwise the press just closes the dialog.
 */
package com.draberen.settings;

import android.content.DialogInterface;

class ForceExitClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker controller;
    final boolean forceExit;

    ForceExitClickListener(UpdateChecker controller, boolean forceExit) {
        super();
        this.controller = controller;
        this.forceExit = forceExit;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (forceExit) {
            controller.cancel();
        }
    }
}
