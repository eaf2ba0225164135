/*
 * Dials the number of the tapped search-result row after logging the click, and ignores taps when
 * Utils.checkLongClick() reports true.
 */
package com.mitara.drivingmode.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsSRResultPage page;

    SearchResultItemClickListener(ContactsSRResultPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.checkLongClick()) {
            return;
        }
        DrivingModeAgent.trackClickSearchResult("0", "1");
        // Expects a valid position, since getItem returns null when out of range and the number is
        // read straight from the result.
        SearchResultItem detail = (SearchResultItem) page.mAdapter.getItem(position);
        String phone = detail.number;
        // Rows without a number are not dialed.
        if (!TextUtils.isEmpty(phone)) {
            DrivingModeController.getInstance().dial(phone);
        }
    }
}
