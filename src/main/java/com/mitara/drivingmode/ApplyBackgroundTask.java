/*
 * Runnable that repaints the main activity's root layout with the page background colour from
 * resources, and does nothing while that layout is null.
 */
package com.mitara.drivingmode;

import com.draberen.drivingmode.R;

class ApplyBackgroundTask implements Runnable {

    final MainActivity activity;

    ApplyBackgroundTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mRootLayout != null) {
            activity.mRootLayout.setBackgroundColor(activity.getResources().getColor(R.color.page_background));
        }
    }

}
