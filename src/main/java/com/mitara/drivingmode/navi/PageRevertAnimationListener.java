/*
 * When the revert animation ends, it resets the adapter to mCloneItemData and sends message 60 to
 * the work handler, the same message the expand animation sends at its start.
 */
package com.mitara.drivingmode.navi;

import android.view.animation.Animation;

class PageRevertAnimationListener implements Animation.AnimationListener {

    final NaviPage page;

    PageRevertAnimationListener(NaviPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.mAdapter.setData(page.mCloneItemData);
        page.mWorkHandler.sendEmptyMessage(60);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
