package com.mitara.drivingmode.view;

import android.view.View;

/**
 * Depth effect: the page leaving to the left shrinks and fades in place, while the page from the
 * right slides over it.
 */
public class DepthPageTransformer implements PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 0) { // [-1,0]
            // left page fades out as it moves away
            view.setAlpha(1 + position);
            // keep the left page in place while the right page slides over it
            if (position < -0.9) {
                // Past -0.9 the page is hidden outright and its translation reset, which overrides
                // the alpha set above.
                view.setTranslationX(0);
                view.setAlpha(0);
            } else {
                // This cancels the pager's scroll so the page stays put. At position -0.5 on a
                // 400px page it is 200.
                view.setTranslationX(-position * pageWidth);
            }
            // left page scale
            float scaleFactor = 1 + position * 0.25f;
            // Scale shrinks linearly from 1 at center to 0.75 at -1. Position -0.5 gives 0.875.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else if (position <= 1) { // (0,1]
            view.setAlpha(1);

            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
