/*
 * Handles a dialog button click by logging, dismissing the dialog and finishing MainActivity,
 * whichever button was pressed.
 */
package com.mitara.drivingmode;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.log("onClick exit DrivingMode");
        dialog.dismiss();
        activity.finish();
    }
}
