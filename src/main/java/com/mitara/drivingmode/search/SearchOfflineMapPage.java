/*
 * Offline map city search page. onCreateView creates its OfflineMapAdapter and registers a
 * download-state listener with OfflineMapController, and onDestroyView unregisters it. search
 * looks up cities synchronously, and a tap turns the city's download state into a download, an
 * update, a pause or a handler message.
 */
package com.mitara.drivingmode.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.setting.OfflineMapAdapter;
import com.mitara.drivingmode.setting.OfflineMapController;
import com.mitara.drivingmode.setting.OfflineMapItem;

import java.util.List;

public class SearchOfflineMapPage extends SearchPage {
/* package */ Handler mHandler= new OfflineMapHandler(this);
/* package */ OfflineMapAdapter mAdapter;
    /**
     * Added to OfflineMapController in onCreateView and removed in onDestroyView, so the
     * registration lasts as long as the view.
     */
    private com.mitara.drivingmode.setting.OfflineMapListener mOfflineMapDownloadStateChangeListener = new OfflineMapListener(this);

	public SearchOfflineMapPage() {
		mCategory= 4;
	}

	@Override
	public boolean isCategoryFixed() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before super.onCreateView, which calls getAdapter and gives the result
		// to the list view; this adapter is rebuilt for each view.
		mAdapter= new OfflineMapAdapter(mContext);
        OfflineMapController.getInstance().addListener(mOfflineMapDownloadStateChangeListener);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void updateNavigationHeaderView(boolean navigating) {
		// The navigation header is never shown here, whatever the navigation state, which also
		// keeps the empty view at the 110 dp top margin.
		super.updateNavigationHeaderView(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        OfflineMapController.getInstance().removeListener(mOfflineMapDownloadStateChangeListener);
	}

	@Override
	protected void search(String query) {
		final List results;
		// An empty query passes null to the adapter and shows the initial view.
		if (TextUtils.isEmpty(query)) {
			results= null;
		} else {
			results= DrivingModeController.getInstance().searchOfflineMapCity(query);
		}
		// Update
		mAdapter.setData(results);
		if (TextUtils.isEmpty(query)) {
			updateMaskViewVisibility(FLAG_SHOW_INIT_VIEW);
			mListView.setBackground(null);
		} else if (results == null || results.isEmpty()) {
			updateMaskViewVisibility(FLAG_SHOW_EMPTY_VIEW);
			mListView.setBackground(null);
		} else {
			updateMaskViewVisibility(FLAG_ALL_VIEW_GONE);
			mListView.setBackgroundResource(R.color.over_scroll_header);
		}
	}

	@Override
	protected ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected void performItemClick(AdapterView parent, View view, int position, long id) {
		final OfflineMapItem item= mAdapter.getItemAt(position);
		if (TextUtils.isEmpty(item.name)) return;
		
		// ALREADY_EXIST, DEFAULT, OTHER_ERROR, PAUSE and WAITING items go through the download
		// confirmation, and NEW_VERSION items through the update confirmation. LOADING items are
		// paused unless their type is 2. UNZIP_ERROR items are sent to mHandler as what 0 and arg1
		// 1 with the item, and any other state is ignored.
		switch (item.state) {
			case ALREADY_EXIST:
			case DEFAULT:
			case OTHER_ERROR:
			case PAUSE:
			case WAITING:
                DrivingModeAgent.trackOfflineMapDownload(item.name, "0");
                OfflineMapController.confirmAndDownload(mContext, item);
				break;
			case NEW_VERSION:
                OfflineMapController.confirmAndUpdate(mContext, item);
				break;
			case LOADING:
				if (item.type != 2) {
                    OfflineMapController.getInstance().pauseDownload(item);
				}
				break;
			case UNZIP_ERROR:
				mHandler.obtainMessage(0, 1, 0, item).sendToTarget();
				break;
            default:
                break;
		}
	}

	@Override
	protected int getHintText() {
		return R.string.search;
	}

	@Override
	protected int getEmptyViewDes() {
		return R.string.search_result_empty;
	}

	@Override
	protected int getSearchInitIconResourceId(boolean isDayTimeMode) {
		return isDayTimeMode ? R.drawable.search_ic_offline_map_light : R.drawable.search_ic_offline_map_dark;
	}

	@Override
	protected int getSearchInitTextResourceId() {
		return R.string.search_offline_map_hint;
	}
}
