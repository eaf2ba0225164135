/*
 * Sets the spinner style once in the constructor and adds a setMessage overload that takes a
 * string resource id.
 */
package com.mitara.drivingmode.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning wait dialog shown while the current location is fetched or a route is
 * calculated. The message can be changed while it shows.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Resolves the id with getText on the dialog's context and passes the CharSequence to the
     * standard setMessage, so the shown text updates in place.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }
}
