/*
 * Cancel handler that routes a dialog cancel to the negative-button listener, passing 0 rather
 * than a button constant as which.
 */
package com.mitara.drivingmode.view;

import android.content.DialogInterface;

class PrivacyPolicyCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyPolicyDialog dialog;
	final DialogInterface.OnClickListener listener;
	PrivacyPolicyCancelListener(PrivacyPolicyDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The listener is null when none was supplied to setNegativeButtonListener.
        if (listener != null)
            listener.onClick(dialog, 0);
    }
}
