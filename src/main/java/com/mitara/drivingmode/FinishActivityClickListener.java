/*
 * Dialog button listener that finishes the main activity whichever button it is attached to; the
 * dialog and button id are ignored.
 */
package com.mitara.drivingmode;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    FinishActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
