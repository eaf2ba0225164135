package com.mitara.drivingmode.view;

import android.view.View;

/**
 * Keeps a page coming in from the right pinned at the center, underneath the current one, and
 * hides every page outside [0,1].
 */
public class StackPageTransformer implements PageTransformer {

    /**
     * Apply a property transformation to the given page.
     *
     * @param view     Apply the transformation to this page
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the left.
     */
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        // -position * width cancels the pager scroll: at 0.5 on a 400px page it is -200, putting
        // the page back at x 0. Outside [0,1] the translation is reset to 0 so no old offset
        // stays.
        if (position >= 0 && position <= 1) { // [0,1]
            // set scale to 1 disable scale effect
            view.setScaleX(1);
            view.setScaleY(1);
            // set alpha to 1 disable fade out effect
            view.setAlpha(1);
            // after set alpha to 1, slide away current page
            view.setTranslationX(-position * pageWidth);
        } else {
            // Hide the page.
            view.setAlpha(0);
            // set translationX to 0
            view.setTranslationX(0);
        }
    }
}
