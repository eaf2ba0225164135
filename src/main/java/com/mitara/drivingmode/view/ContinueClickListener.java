/*
 * Positive-button handler for ContinueDialog that forwards the press to the dialog's continue
 * listener.
 */
package com.mitara.drivingmode.view;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener{
	final ContinueDialog dialog;
	ContinueClickListener(ContinueDialog dialog) {
		this.dialog = dialog;
	}
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The listener is optional; with none set, the press only closes the dialog.
        if (dialog.continueListener != null) {
            dialog.continueListener.onContinue();
        }
    }
}
