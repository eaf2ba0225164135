package com.mitara.drivingmode.view;

import android.view.View;

/**
 * Offsets each page against its position so pages stay in place. The left page stays opaque while
 * the right page fades, for example position 0.25 gives alpha 0.75. At exactly -1 the translation
 * goes back to 0.
 */
public class FadePageTransformer implements PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            view.setAlpha(1);
            if (-1f == position) {
                view.setTranslationX(0);
            } else {
                view.setTranslationX(-position * pageWidth);
            }
        } else if (position <= 1) { // (0,1]
            view.setAlpha(1 - position);
            view.setTranslationX(-position * pageWidth);
            view.setScaleX(1);
            view.setScaleY(1);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }

}
