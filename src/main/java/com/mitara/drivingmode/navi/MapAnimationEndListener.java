/*
 * Hides the given view with GONE when the animation it listens to finishes, so the view stops
 * taking layout space afterwards; the start and repeat callbacks do nothing.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.view.animation.Animation;

class MapAnimationEndListener implements Animation.AnimationListener {

    final NaviMapPage page;
    final View view;

    MapAnimationEndListener(NaviMapPage page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }
}
