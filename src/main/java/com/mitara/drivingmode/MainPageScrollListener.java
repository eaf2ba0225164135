/*
 * Reacts to PageScrollView toggles on the home page by switching its category between settings and
 * default and, while navigation runs, showing or hiding the top navigation view.
 */
package com.mitara.drivingmode;

import android.content.res.Configuration;
import android.view.View;

import com.mitara.drivingmode.view.ToggleListener;

class MainPageScrollListener implements ToggleListener {
    final MainPage page;

    MainPageScrollListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void onToggle(boolean toLeft) {
        page.mCategory = toLeft ? BasePage.CATEGORY_SETTINGS : BasePage.CATEGORY_DEFAULT;
        if (DrivingModeController.getInstance().isNaviStarted()) {
            // In portrait the settings side hides the top navigation view; otherwise it is shown
            // again and its state refreshed.
            int orientation = page.getResources().getConfiguration().orientation;
            if (page.mCategory == BasePage.CATEGORY_SETTINGS
                    && orientation == Configuration.ORIENTATION_PORTRAIT) {
                PageManager.getInstance().setTopNaviViewVisibilityOnly(View.GONE);
            } else {
                PageManager.getInstance().setTopNaviViewVisibilityOnly(View.VISIBLE);
                PageManager.getInstance().updateTopNaviState();
            }
        }
    }
}
