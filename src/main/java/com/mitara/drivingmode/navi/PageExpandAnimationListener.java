/*
 * Drives the list page's expand animation. At the start it shows mAnimationView, sized to the
 * space below the header, and sends message 60 to the work handler. At the end it hides that view
 * and shows the real list.
 */
package com.mitara.drivingmode.navi;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

import com.mitara.drivingmode.util.Utils;

class PageExpandAnimationListener implements Animator.AnimatorListener {

    final NaviPage page;
    final float offset;

    PageExpandAnimationListener(NaviPage page, float offset) {
        this.page = page;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        page.mAnimationView.setVisibility(View.VISIBLE);
        // Height is screen height minus status bar, header height and the offset, truncated to
        // int; for example 1920 − 60 − 200 − 100.5 gives 1560.
        int pageHeight = Utils.getScreenHeight(page.mContext)
                - Utils.getStatusBarHeight(page.mContext) - page.getHeadViewHeight() - (int)offset;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)page.mAnimationView.getLayoutParams();
        lp.height = pageHeight;
        page.mAnimationView.setLayoutParams(lp);
        // mWorkHandler is used without a null check here, unlike in PageDataListener.
        page.mWorkHandler.sendEmptyMessage(60);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.mAnimationView.setVisibility(View.GONE);
        page.mList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // NO-OP
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // NO-OP
    }
}
