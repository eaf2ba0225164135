/*
 * Click handler for the voice row's keyboard and search controls. It tracks the search, then opens
 * a new SearchNaviPage. While a navigation runs, it first shows a ContinueDialog whose continue
 * callback opens that page.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.search.SearchNaviPage;
import com.mitara.drivingmode.view.ContinueDialog;

class SearchClickListener implements View.OnClickListener {
    final NaviListAdapter adapter;

    SearchClickListener(NaviListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Tracking happens before the navigation check, so every click is counted, including one
        // whose dialog is never continued.
        DrivingModeAgent.trackSearch("2", "0");
        if (DrivingModeController.getInstance().isNaviStarted()) {
            // Ask before leaving a running navigation
            ContinueDialog dialog = new ContinueDialog(adapter.page.mContext, 0);
            dialog.setOnContinueListener(new SearchContinueListener(this));
            dialog.show();
        } else {
            adapter.page.startFragmentNoStack(new SearchNaviPage());
        }
    }
}
