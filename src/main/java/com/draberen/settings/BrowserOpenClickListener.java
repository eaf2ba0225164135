/*
 * Forwards a dialog button press to the owning helper's openBrowser, passing the context captured
 * at construction, so the update dialog can launch a browser.
 */
package com.draberen.settings;

import android.content.Context;
import android.content.DialogInterface;

class BrowserOpenClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final SystemUpdateHelper owner;

    BrowserOpenClickListener(SystemUpdateHelper owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.openBrowser(context);
    }
}
