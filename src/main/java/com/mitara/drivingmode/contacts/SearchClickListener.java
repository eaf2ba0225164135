/*
 * Opens contact search on click after logging a search event; while navigation is running, it
 * first shows a ContinueDialog and opens the search page only when the user continues.
 */
package com.mitara.drivingmode.contacts;

import android.view.View;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.search.SearchContactsPage;
import com.mitara.drivingmode.view.ContinueDialog;

public class SearchClickListener implements View.OnClickListener {

    final ContactsPage page;

    public SearchClickListener(ContactsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        DrivingModeAgent.trackSearch("0", "0");
        if (DrivingModeController.getInstance().isNaviStarted()) {
            ContinueDialog dialog = new ContinueDialog(page.mContext, 0);
            dialog.setOnContinueListener(new SearchContinueListener(this));
            dialog.show();
        } else {
            SearchContactsPage fragment = new SearchContactsPage();
            // Opened without the back stack, like the continue path in SearchContinueListener.
            page.startFragmentNoStack(fragment);
        }
    }
}
