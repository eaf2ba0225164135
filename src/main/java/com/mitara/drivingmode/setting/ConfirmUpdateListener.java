/*
 * Dialog callback that passes the item it holds to the controller's startDownload when invoked,
 * ignoring which button was pressed.
 */
package com.mitara.drivingmode.setting;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    final OfflineMapItem entry;

    ConfirmUpdateListener(OfflineMapItem entry) {
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OfflineMapController.getInstance().startDownload(entry);
    }
}
