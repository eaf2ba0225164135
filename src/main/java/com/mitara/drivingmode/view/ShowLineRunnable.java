/*
 * When run, makes a traffic line view visible, so the change can be queued on the view's thread.
 */
package com.mitara.drivingmode.view;

import android.view.View;

class ShowLineRunnable implements Runnable {
    final TrafficLineView view;

    ShowLineRunnable(TrafficLineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
