/*
 * Hides the route plan page's map mask with GONE once the animation it listens to ends, which also
 * removes the mask from layout; start and repeat events do nothing.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.view.animation.Animation;

class MaskAnimationListener implements Animation.AnimationListener {

    final NaviRoutePlanPage page;

    MaskAnimationListener(NaviRoutePlanPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.mMapViewMask.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
