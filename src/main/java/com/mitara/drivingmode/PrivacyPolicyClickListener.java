/*
 * Dialog button listener that sets the main activity's privacy-policy-accepted flag; apart from
 * that flag it does not dismiss the dialog or finish the activity.
 */
package com.mitara.drivingmode;

import android.content.DialogInterface;

class PrivacyPolicyClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    PrivacyPolicyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mIsPrivacyPolicyAccepted = true;
    }

}
