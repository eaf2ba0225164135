/*
 * Keeps MainActivity's tab bar in step with the current page by checking the radio button for
 * navigation, music, phone or settings.
 */
package com.mitara.drivingmode;

import com.draberen.drivingmode.R;

class MainTabSwitcher implements PageCheckedListener {

    final MainActivity activity;

    MainTabSwitcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChecked(int category) {
        // Any other category, such as CATEGORY_DEFAULT, leaves the checked tab unchanged.
        switch (category) {
        case BasePage.CATEGORY_NAVIGATION:
            activity.mTabs.check(R.id.tab_navigation);
            break;
        case BasePage.CATEGORY_MUSIC:
            activity.mTabs.check(R.id.tab_music);
            break;
        case BasePage.CATEGORY_PHONE:
            activity.mTabs.check(R.id.tab_phone);
            break;
        case BasePage.CATEGORY_SETTINGS:
            activity.mTabs.check(R.id.tab_settings);
            break;
        }
    }

}
