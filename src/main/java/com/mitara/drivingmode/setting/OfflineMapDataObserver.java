/*
 * When the data loader reports new data, ignores the list it passes and fills the page with what
 * page.loadDataFromCache returns instead.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.DataLoadListener;

import java.util.List;

class OfflineMapDataObserver implements DataLoadListener {
    final OfflineMapPage page;

    OfflineMapDataObserver(OfflineMapPage page) {
        this.page = page;
    }

    @Override
    public void onDataLoaded(List dataList) {
        page.setListData(page.loadDataFromCache());
    }
}
