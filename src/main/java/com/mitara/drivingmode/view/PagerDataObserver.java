/*
 * Forwards both the change and the invalidation notices of an adapter's data set to the pager's
 * dataSetChanged, so the pager handles the two the same way.
 */
package com.mitara.drivingmode.view;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {
    final ViewPager pager;

    PagerDataObserver(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
