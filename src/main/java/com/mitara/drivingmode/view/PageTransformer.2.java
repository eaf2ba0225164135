package com.mitara.drivingmode.view;

import android.view.View;

/**
 * Called for each page with its position relative to center: 0 is centered, and -1 and 1 are one
 * page left or right.
 */
public interface PageTransformer {
    void transformPage(View view, float position);
}
