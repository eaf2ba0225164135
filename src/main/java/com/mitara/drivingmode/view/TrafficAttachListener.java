/*
 * Ties a traffic navigation listener to its column view's window attachment. Attaching adds the
 * listener to the navigation instance obtained from NaviHelper, and detaching removes it again, so
 * navigation updates reach the view only while it is attached.
 */
package com.mitara.drivingmode.view;

import android.view.View;

import com.mitara.drivingmode.navi.NaviHelper;

class TrafficAttachListener implements View.OnAttachStateChangeListener {
    final TrafficColumnView view;
    final TrafficNaviListener listener;

    TrafficAttachListener(TrafficColumnView view, TrafficNaviListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        NaviHelper.getAMapNaviInstance().addAMapNaviListener(this.listener);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        NaviHelper.getAMapNaviInstance().removeAMapNaviListener(this.listener);
    }
}
