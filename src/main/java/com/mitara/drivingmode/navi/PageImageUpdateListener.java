/*
 * Moves mAnimationImage vertically by writing each animated value into its top margin; the
 * animator must produce Integer values or the cast fails.
 */
package com.mitara.drivingmode.navi;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class PageImageUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final NaviPage page;

    PageImageUpdateListener(NaviPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) page.mAnimationImage.getLayoutParams();
        lp.topMargin = (Integer)animation.getAnimatedValue();
        page.mAnimationImage.setLayoutParams(lp);
    }
}
