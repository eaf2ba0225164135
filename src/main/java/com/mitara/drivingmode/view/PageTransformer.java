package com.mitara.drivingmode.view;

import android.view.View;

/**
 * Called for each page with its position relative to the current page: 0 is centered, and -1 and 1
 * are one page left or right. FadePageTransformer treats -1 to 1 as visible.
 */
public interface PageTransformer {
    void transformPage(View page, float position);
}
