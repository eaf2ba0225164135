/*
 * Destination search page that either picks a navigation target or, for page types 1 and 2, stores
 * a home or company location. Queries and follow-up work go as messages to SearchNaviHandler on a
 * worker HandlerThread. That thread is started in onViewCreated and quit in onDestroyView, and
 * mMainHandler is created on the view-creating thread. The page type travels in the fragment
 * arguments under KEY_PAGE_TYPE; onCreateView reads it and clone writes it back.
 */
package com.mitara.drivingmode.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.dialog.LoadingDialog;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.navi.DestItem;
import com.mitara.drivingmode.util.Utils;

public class SearchNaviPage extends SearchPage {
	public static final String KEY_PAGE_TYPE= "page_type";
	public static final int PAGE_TYPE_DEFAULT= 0;

	/**
	 * Message codes sent to SearchNaviHandler on the worker looper.
	 */
	private static final int SAVE_DESTINATION= 30;
	private static final int CALC_ROUTE= 50;
	private static final int MSG_SEARCH_POI= 70;

	/* package */ Handler mMainHandler;
	/* package */ Handler mWorkHandler;

	/* package */ SearchNaviAdapter mAdapter;
	/* package */ LoadingDialog mProgressDialog;
	/**
	 * Read from the arguments in onCreateView; it stays PAGE_TYPE_DEFAULT when no arguments are
	 * set.
	 */
	private int mType= PAGE_TYPE_DEFAULT;

	public SearchNaviPage() {
		mCategory= 1;
	}

	@Override
	public boolean isCategoryFixed() {
		return true;
	}

	@Override
	public BasePage clone() {
		// The copy gets the current type in its arguments, so its own onCreateView restores the
		// same mode.
		BasePage page= super.clone();
		Bundle bundle= new Bundle();
		bundle.putInt(KEY_PAGE_TYPE, mType);
		page.setArguments(bundle);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle= getArguments();
		mType= (bundle != null) ? bundle.getInt(KEY_PAGE_TYPE, PAGE_TYPE_DEFAULT) : PAGE_TYPE_DEFAULT;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		HandlerThread thread= new HandlerThread("search_navi");
		thread.start();
		mWorkHandler= new SearchNaviHandler(this, thread.getLooper());
		mMainHandler= new Handler();
	}

	@Override
	protected void updateNavigationHeaderView(boolean navigating) {
		// The header can only show for the default type, and it is also forced off in portrait
		// when mCategory is 4.
		navigating= (navigating && mType == PAGE_TYPE_DEFAULT);
		if (navigating && (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
				&& mCategory == 4) {
			navigating= false;
		}
		super.updateNavigationHeaderView(navigating);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cleanSearchText();
		// Ends the worker thread started in onViewCreated, so each view gets its own thread.
		mWorkHandler.getLooper().quit();
	}

	// Work in background
	@Override
	protected void search(String query) {
		// Pending searches are removed first, so only the newest query stays queued.
		mWorkHandler.removeMessages(MSG_SEARCH_POI);
		mWorkHandler.obtainMessage(MSG_SEARCH_POI, query).sendToTarget();
	}

	@Override
	protected ListAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new SearchNaviAdapter(this, mContext, null);
		}

		return mAdapter;
	}

	@Override
	protected void performItemClick(AdapterView parent, View view, int position, long id) {
		final DestItem item = mAdapter.getRouteItem(position);
		// Types 1 and 2 store the tapped place instead of navigating. The record joins city,
		// latitude, longitude and city code with commas: city A at 1.5, 2.5 with code 10 becomes
		// "A,1.5,2.5,10". It is saved under the home key for type 1 and the company key for type
		// 2.
		if (mType == 1 || mType == 2) {
			StringBuilder record = new StringBuilder(item.city);
			record.append(",").append(item.latitude).append(",").append(item.longitude).append(",").append(item.cityCode);
			Utils.savePreference(mContext, record.toString(), (mType == 1)
					? "home_navi_preference" : "company_navi_preference");
			PageManager.getInstance().goBackTwoLevels();
			cleanSearchText();
		} else {
			DrivingModeAgent.trackClickSearchResult("2", "0");
			log("click " + item.city);
			// 1. Current navi
			if (DrivingModeController.getInstance().isCurrentNavi(item)) {
				PageManager.getInstance().startNaviMapPage();
			} else if (DrivingModeController.getInstance().isNaviStarted()) {
				DrivingModeController.getInstance().postOnUi(R.string.cancel_current_navi_prompt_info, Toast.LENGTH_LONG);
			} else {
				// 2. Save to cache
				mWorkHandler.obtainMessage(SAVE_DESTINATION, item).sendToTarget();

				// 3. Check loc status
				if (!Utils.isNetworkAvailable(mContext)) {
					log("the network disconnected...");
					DrivingModeController.getInstance().postOnUi(R.string.no_network_connected, Toast.LENGTH_SHORT);
				} else {
					final boolean locating = DrivingModeController.getInstance().getCurrentLocation() == null;
					// The dialog's mode depends on whether a location fix is still missing.
					mProgressDialog= Utils.showProgressDialog(mContext, locating);
					if (DrivingModeController.getInstance().getCurrentLocation() != null) {
						// With a known location the route is computed right away on the worker.
						// Otherwise a listener waits for the location, and the dialog's cancel
						// listener is given that listener.
						mWorkHandler.obtainMessage(CALC_ROUTE, item).sendToTarget();
					} else {
						final RouteCalcStatusListener listener = new RouteCalcStatusListener(SearchNaviPage.this, item);
						DrivingModeController.getInstance().addLocationListener(listener);
						mProgressDialog.setOnCancelListener(new RouteCancelListener(SearchNaviPage.this,listener));
					}
				}
			}
		}
	}

	final void setBackground(int position, final View view) {
		// Even positions use selector_navi_list_1 and odd ones selector_navi_list_2.
		view.setBackgroundResource(position % 2 == 0
						? R.drawable.selector_navi_list_1
						: R.drawable.selector_navi_list_2);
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
		return isDayTimeMode ? R.drawable.search_ic_nav_light : R.drawable.search_ic_nav_dark;
	}

	@Override
	protected int getSearchInitTextResourceId() {
		return R.string.search_navi_hint;
	}
}
