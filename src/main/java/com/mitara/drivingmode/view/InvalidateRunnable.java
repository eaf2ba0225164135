/*
 * When run, redraws the traffic column view held by the given navigation listener, so a navigation
 * callback can queue the redraw on the view's thread.
 */
package com.mitara.drivingmode.view;

class InvalidateRunnable implements Runnable {
    final TrafficNaviListener listener;

    InvalidateRunnable(TrafficNaviListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.view.invalidate();
    }
}
