/*
 * Records a newly checked tab on MainActivity and posts message 20 with the tab id as arg1,
 * dropping any pending one; rechecking the current tab does nothing.
 */
package com.mitara.drivingmode;

import android.widget.RadioGroup;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity activity;

    TabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (activity.mCurrentTab != checkedId) {
            activity.mSwitchTabPerformed = true;
            activity.mCurrentTab = checkedId;
            activity.mMyHandler.removeMessages(20);
            activity.mMyHandler.obtainMessage(20, checkedId, 0)
                    .sendToTarget();
        }
    }

}
