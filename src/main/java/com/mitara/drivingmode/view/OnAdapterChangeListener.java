/*
 * Callback interface that receives the previous and the new pager adapter on an adapter change.
 */
package com.mitara.drivingmode.view;

import android.support.v4.view.PagerAdapter;

interface OnAdapterChangeListener {
    void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
