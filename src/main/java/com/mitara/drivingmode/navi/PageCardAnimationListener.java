/*
 * Locks controller actions while a card animation runs. When it ends, the page either animates the
 * list back or shows the empty view, and only then are actions unlocked.
 */
package com.mitara.drivingmode.navi;

import android.view.animation.Animation;

import com.mitara.drivingmode.DrivingModeController;

class PageCardAnimationListener implements Animation.AnimationListener {

    final NaviPage page;

    PageCardAnimationListener(NaviPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Exactly one or zero cloned items goes to the empty-view branch; for example a size of 1
        // starts the empty view animation.
        if (page.mCloneItemData.size() > 1) {
            page.startRevertItemAnimation();
        } else {
            page.startEmptyViewAnimation();
        }
        DrivingModeController.getInstance().lockAction(false);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        DrivingModeController.getInstance().lockAction(true);
    }

}
