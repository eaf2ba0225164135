/*
 * Negative-button handler for ContinueDialog that does nothing, so pressing cancel only closes the
 * dialog.
 */
package com.mitara.drivingmode.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ContinueDialog dialog;
    CancelClickListener(ContinueDialog dialog) {
		this.dialog = dialog;
	}
	@Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
