/*
 * Holds a floor and one of its views, and acts only when the animation ends; the start and repeat
 * callbacks do nothing.
 */
package com.mitara.drivingmode.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the collapse of a notification view: the view is hidden and taken out of the floor, so that
 * showSmsNotification can add it again later.
 */
class CollapseListener implements Animation.AnimationListener {
    final NotificationFloor floor;
    final View view;

    CollapseListener(NotificationFloor floor, View view) {
        this.floor = floor;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NotificationFloor.logMessage("collapse end");
        // The view keeps GONE after it is removed, so adding it back alone does not show it again.
        view.setVisibility(View.GONE);
        floor.removeView(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
