/*
 * Callback interface for a pager's scroll progress, its page selection and its scroll state
 * changes.
 */
package com.mitara.drivingmode.view;

public interface OnPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
