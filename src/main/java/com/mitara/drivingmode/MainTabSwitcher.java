package com.mitara.drivingmode;

import com.draberen.drivingmode.R;

class MainTabSwitcher implements PageCheckedListener {

    final MainActivity activity;

    MainTabSwitcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChecked(int resourceId) {
        switch (resourceId) {
        case 1:
            activity.mTabs.check(R.id.tab_navigation);
            break;
        case 2:
            activity.mTabs.check(R.id.tab_music);
            break;
        case 3:
            activity.mTabs.check(R.id.tab_phone);
            break;
        case 4:
            activity.mTabs.check(R.id.tab_settings);
            break;
        }
    }

}
