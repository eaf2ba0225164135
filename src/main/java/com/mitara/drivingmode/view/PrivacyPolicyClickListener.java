/*
 * Positive-button handler that stores acceptance of the privacy policy in the default shared
 * preferences when the checkbox is ticked, then forwards the click to the dialog's positive
 * listener.
 */
package com.mitara.drivingmode.view;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

class PrivacyPolicyClickListener implements DialogInterface.OnClickListener {
	final PrivacyPolicyDialog dialog;
	PrivacyPolicyClickListener(PrivacyPolicyDialog dialog) {
		this.dialog = dialog;
	}
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.acceptCheckBox.isChecked()) {
            // commit() writes synchronously, so the flag is saved before the listener runs.
            PreferenceManager.getDefaultSharedPreferences(dialog.getContext()).edit()
                    .putBoolean("privacy_policy_is_accepted", true).commit();
        }
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialogInterface, which);
        }
    }
}
