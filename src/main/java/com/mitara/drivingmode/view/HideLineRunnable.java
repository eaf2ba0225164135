/*
 * Sets a traffic line view to GONE when run, so the hide can be queued on the view's thread.
 */
package com.mitara.drivingmode.view;

import android.view.View;

class HideLineRunnable implements Runnable {
    final TrafficLineView view;

    HideLineRunnable(TrafficLineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setVisibility(View.GONE);
    }
}
