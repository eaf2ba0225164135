/*
 * Handles a dialog button by clearing the stored download-enabled preference, unless the
 * controller is in forced-exit mode.
 */
package com.draberen.settings;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker controller;

    DismissClickListener(UpdateChecker controller) {
        super();
        this.controller = controller;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Under forced exit the stored flag is left as it was.
        if (!controller.forceExit) {
            DownloadPrefs.loader(controller.context).setEnabled(false);
        }
    }
}
