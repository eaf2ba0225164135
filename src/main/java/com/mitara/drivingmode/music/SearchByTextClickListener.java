/*
 * Handles MusicPage's text search button: it logs a search event, then opens SearchMusicPage
 * without a back-stack entry.
 */
package com.mitara.drivingmode.music;

import android.view.View;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.search.SearchMusicPage;
import com.mitara.drivingmode.view.ContinueDialog;

class SearchByTextClickListener implements View.OnClickListener {

    final MusicPage page;

    SearchByTextClickListener(MusicPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        DrivingModeAgent.trackSearch("1", "0");
        // While navigation is running, a ContinueDialog asks first, and the search page opens only
        // through SearchContinueListener.
        if (DrivingModeController.getInstance().isNaviStarted()) {
            ContinueDialog dialog = new ContinueDialog(page.mContext, 0);
            dialog.setOnContinueListener(new SearchContinueListener(this));
            dialog.show();
        } else {
            page.startFragmentNoStack(new SearchMusicPage());
        }
    }

}
