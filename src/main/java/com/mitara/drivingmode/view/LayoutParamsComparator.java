/*
 * Sorts views by their pager layout params: non-decor views come before decor views, and views of
 * the same kind go by ascending position. Every view must carry ViewPager.LayoutParams or the cast
 * fails.
 */
package com.mitara.drivingmode.view;

import android.view.View;

import java.util.Comparator;

class LayoutParamsComparator implements Comparator<View> {

    @Override
    public int compare(View v1, View v2) {
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) v1.getLayoutParams();
        ViewPager.LayoutParams lp2 = (ViewPager.LayoutParams) v2.getLayoutParams();

        return lp.isDecor != lp2.isDecor
                ? lp.isDecor ? 1 : -1 : lp.position - lp2.position;
    }
}
