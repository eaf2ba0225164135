/*
 * Opens the offline-map text search page from the list header's keyboard controls. Short clicks
 * are dropped. While navigation is running, a ContinueDialog asks first and SearchContinueListener
 * opens the page on confirm; otherwise the page opens at once through startFragmentNoStack.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.search.SearchOfflineMapPage;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.ContinueDialog;

class SearchClickListener implements View.OnClickListener {
    final OfflineMapListAdapter adapter;

    SearchClickListener(OfflineMapListAdapter offlinemaplistadapter) {
        adapter = offlinemaplistadapter;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.checkShortClick()) {
            if (DrivingModeController.getInstance().isNaviStarted()) {
                ContinueDialog mPricyDialog = new ContinueDialog(adapter.page.mContext, 0);
                mPricyDialog.setOnContinueListener(new SearchContinueListener(this));
                mPricyDialog.show();
            } else {
                adapter.page.startFragmentNoStack(new SearchOfflineMapPage());
            }
        }
    }
}
