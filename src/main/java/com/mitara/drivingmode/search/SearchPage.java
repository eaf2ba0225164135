/*
 * Shared base for the search pages. It inflates the day or night search layout, feeds every edit
 * of the search field to the subclass's search, sends list taps to performItemClick, and toggles
 * the initial and empty views through updateMaskViewVisibility. Subclasses supply the adapter, the
 * search and the resource ids. The soft keyboard is requested through delayed
 * MSG_SHOW_INPUT_METHOD messages on mMainHandler, and both showSoftInput and hideSoftInput first
 * remove any pending one. mContext comes from onAttach and must be set before onCreateView and the
 * subclass adapters use it.
 */
package com.mitara.drivingmode.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.util.Utils;

public abstract class SearchPage extends BasePage implements TextWatcher, AdapterView.OnItemClickListener {
	/**
	 * Bit flags for updateMaskViewVisibility: FLAG_SHOW_INIT_VIEW is bit 0, FLAG_SHOW_EMPTY_VIEW
	 * is bit 1, and FLAG_ALL_VIEW_GONE sets neither.
	 */
	public final static int FLAG_ALL_VIEW_GONE= 0x00000000;
	public final static int FLAG_SHOW_INIT_VIEW= 0x00000001;
	public final static int FLAG_SHOW_EMPTY_VIEW= 0x00000002;
    public final static int MSG_SHOW_INPUT_METHOD = 0x0000000a;
    private final static long SHOW_INPUT_METHOD_TIME = 800;

	private Handler mMainHandler= new SearchPageHandler(this);

	protected Context mContext;
	protected ListView mListView;
	private AbsListView.OnScrollListener mOnScrollListener= new SearchPageScrollListener(this);

	private View mSearchInitView;
	private TextView mEmptyView;
	private View mNavigationHeaderView;
	private EditText mSearchKeyView;
	private ImageView mCloseView;

	@Override
	protected void onUserVisibleChanged(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Becoming visible schedules a SearchPageRefresher after 800 ms; becoming hidden
			// closes the keyboard and cancels any pending keyboard request.
			mMainHandler.postDelayed(new SearchPageRefresher(this), 800);
		} else {
            hideSoftInput();
		}
        super.onUserVisibleChanged(isVisibleToUser);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext= activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		final View mainView = inflater.inflate(mIsDayTimeMode ? R.layout.page_search_light : R.layout.page_search_dark, null);
		mListView= (ListView) mainView.findViewById(R.id.search_result_list);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(this);
		// getAdapter is called here, so each subclass adapter must be ready, or creatable from
		// mContext, at this point.
		mListView.setAdapter(getAdapter());

		mSearchInitView= mainView.findViewById(R.id.search_init_view);
		((ImageView) mainView.findViewById(R.id.search_init_icon)).setImageResource(getSearchInitIconResourceId(mIsDayTimeMode));
		((TextView) mainView.findViewById(R.id.search_init_txt)).setText(getSearchInitTextResourceId());

		mEmptyView= (TextView) mainView.findViewById(R.id.search_empty_view);
		mEmptyView.setText(getEmptyViewDes());
		mEmptyView.setVisibility(View.GONE);

		mNavigationHeaderView= mainView.findViewById(R.id.navigation_header);
		// Runs after mEmptyView and mNavigationHeaderView are found, because the method changes
		// both.
		updateNavigationHeaderView(DrivingModeController.getInstance().isNaviStarted());

		mSearchKeyView= (EditText) mainView.findViewById(R.id.search_key);
		mSearchKeyView.addTextChangedListener(this);
		mSearchKeyView.requestFocus();
		mCloseView = (ImageView) mainView.findViewById(R.id.search_close);
		mCloseView.setOnClickListener(new SearchPageBackClickListener(this));

		mSearchKeyView.setHint(getHintText());
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Show the input method after a delay
		if (getUserVisibleHint()) {
            mMainHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUT_METHOD, SHOW_INPUT_METHOD_TIME);
		}
	}

	protected void updateMaskViewVisibility(int flags) {
		// Each view is shown only when its bit is set: FLAG_SHOW_INIT_VIEW (1) shows the initial
		// view and hides the empty view, and FLAG_ALL_VIEW_GONE (0) hides both.
		mSearchInitView.setVisibility((flags & FLAG_SHOW_INIT_VIEW) != 0 ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility((flags & FLAG_SHOW_EMPTY_VIEW) != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollInFinish() {
		super.onScrollInFinish();
        // Show the input method shortly after the page has scrolled in
		mMainHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUT_METHOD, 50);
	}

	@Override
	public void onNaviTopDrawerVisibilityChanged(boolean visible) {
		super.onNaviTopDrawerVisibilityChanged(visible);
		updateNavigationHeaderView(visible);
	}

	protected void updateNavigationHeaderView(boolean visible) {
		// The header needs both visible and portrait, but the empty view's top margin follows
		// visible alone: 50 dp when true, 110 dp when false.
		mNavigationHeaderView.setVisibility((visible && Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation)
				? View.VISIBLE : View.GONE);
		RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
		lp.topMargin= Utils.dpToPx(mContext, visible ? 50.0 : 110.0);
		mEmptyView.setLayoutParams(lp);
	}

	@Override
	public void onStartDrag() {
		super.onStartDrag();
        hideSoftInput();
	}

	@Override
	public void onScrollOutFinish() {
		super.onScrollOutFinish();
		cleanSearchText();
	}

	final void showSoftInput() {
        // Cancels any still queued MSG_SHOW_INPUT_METHOD, so this request is not followed by a
        // delayed one.
        mMainHandler.removeMessages(MSG_SHOW_INPUT_METHOD);
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchKeyView, InputMethodManager.SHOW_IMPLICIT);
	}

    protected void hideSoftInput() {
        mMainHandler.removeMessages(MSG_SHOW_INPUT_METHOD);
        // hidesoft input
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // mContext is the Activity from onAttach, so the cast holds; the keyboard is hidden
            // only when the decor view is in touch mode and is a ViewGroup.
            final Window window = ((Activity) (mContext)).getWindow();
            final View decorView = window.getDecorView();
            if (decorView.isInTouchMode() && (decorView instanceof ViewGroup)) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
	}

	public void cleanSearchText() {
		// The null check covers calls made before onCreateView has found the field. Setting empty
		// text fires afterTextChanged, so search runs with an empty query, which the music,
		// contact and offline map pages treat as a reset to their initial view.
		if (mSearchKeyView != null) {
            mSearchKeyView.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, clearing included, calls search with the whole current text, not just the
		// changed range.
		search(s.toString());
	}
	protected abstract void search(String query);

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		hideSoftInput();
		// hideSoftInput runs on every tap, but performItemClick runs only when
		// Utils.checkShortClick returns false.
		if (!Utils.checkShortClick()) {
			performItemClick(parent, view, position, id);
		}
	}

	protected abstract void performItemClick(AdapterView parent, View view, int position, long id);
	protected abstract ListAdapter getAdapter();
	protected abstract int getHintText();
	protected abstract int getEmptyViewDes();
	protected abstract int getSearchInitIconResourceId(boolean isDayTimeMode);
	protected abstract int getSearchInitTextResourceId();

	protected final ListView getListView() {
		return mListView;
	}
}
