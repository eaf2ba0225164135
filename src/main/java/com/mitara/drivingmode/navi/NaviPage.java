/*
 * Shows a navigation destination list as a page: a voice card, optional home and company cards,
 * cached destinations and a remove-all card, built by loadList and passed to the list view through
 * setListData. Background work goes through mWorkHandler, which runs on a HandlerThread started in
 * onCreate and quit in onDestroy, so no message can be sent before onCreate. Becoming visible
 * attaches the data listener and queues a list load; becoming hidden closes dialogs, drops any
 * pending location listener and stops voice search. Starting navigation checks the network, shows
 * a cancelable progress dialog, then either queues route calculation or waits for a location fix.
 * Removing all records flags items, runs a layout animation and keeps the surviving items in
 * mCloneItemData for the animation listeners.
 */
package com.mitara.drivingmode.navi;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DataLoadListener;
import com.mitara.drivingmode.DataLoaderManager;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.ScrollListener;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.dialog.LoadingDialog;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.RemoveAnimationListView;
import com.mitara.drivingmode.view.SRImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page is the cancel listener of its own progress dialog, so cancelling that dialog stops
 * navigation through onCancel.
 */
public class NaviPage extends AbsNaviPage implements OnCancelListener {
    private final static String TAG = "NaviPage";
    /**
     * Message what-codes for mWorkHandler; this class itself sends LOAD_LIST, CALC_ROUTE and
     * SAVE_DESTINATION.
     */
    private final static int LOAD_LIST = 10;
    private final static int CALC_ROUTE = 50;
	private final static int REMOVE_ALL_RECORD = 60;
    private HeaderView mHeaderView;
    private LayoutAnimationController mLayoutController;
    public static final int FAVORITE_DEST_MAX_COUNT = 10;
    public static final int NOT_FAVORITE_DEST_MAX_COUNT = 20;
    private final static String PREFERENCE_KEY_SHOW_GPS_DIALOG = "show_gps_dialog";
    /**
     * Number of cached destinations marked favorite, recounted from zero on every loadList call.
     */
    int mFavoriteCount = 0;
    ViewGroup mContainer;
    View mAnimationView;
    View mAnimationImage;
	private Dialog mRemoveAllDailog = null;
    ImageView mSearchKeyboard;
    TextView mSearchPromptTV;
    VoiceSearchProxy mSRProxy;
    SRImageView mSRView;
    LoadingDialog mProgressDialog;
    LinearLayout mKeyboard;
    RelativeLayout mKeyboardContainer;
    RemoveAnimationListView mList;
    NaviListAdapter mAdapter;
    /**
     * Items kept by initRevertPosition, refilled on each call, for the animation listeners to read
     * afterwards.
     */
    List mCloneItemData = new ArrayList();
    /**
     * Non-null only while a route request waits for its first location fix; cleared on cancel or
     * when the page is hidden.
     */
    ResultCallback mRequestLocationListener;
    DataLoadListener mDataListener = new PageDataListener(this);
    NaviListState mHomeTrafficInfo;
    NaviListState mCompanyTrafficInfo;
    private final static int SAVE_DESTINATION = 30;
    private final static int SET_DEST_FAVORITE = 40;
    private final static int SET_FAVORITE = 20;
	Context mContext;
	Handler mWorkHandler;
	
	public NaviPage(){
	    mIsLandRootPage = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// A single worker thread, so messages run one at a time in the order they were sent.
		HandlerThread workThread = new HandlerThread("phone page query thread");
		workThread.start();
		mWorkHandler = new NaviPageHandler(this,workThread.getLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log("onCreateView, " + Thread.currentThread());
		View contentView = inflater.inflate(R.layout.page_list, null);
		mHeaderView = (HeaderView) contentView.findViewById(R.id.header);
		final int orientation = getResources().getConfiguration().orientation;
		// In landscape the header is hidden and the field nulled, which makes getHeaderView return
		// null and getHeadViewHeight return 0.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHeaderView.setVisibility(View.GONE);
            mHeaderView = null;
        }
		if (null != mHeaderView) {
		    mHeaderView.setTitle(R.string.navi_address);
		    PageBackClickListener backListener = new PageBackClickListener(this);
		    mHeaderView.setOnBackClickListener(backListener);
		    resetHeader();
		}

		mAnimationView = contentView.findViewById(R.id.animation_view);
		mAnimationView.setVisibility(View.GONE);
		mAnimationImage = contentView.findViewById(R.id.animation_microphone);
		mAdapter = new NaviListAdapter(this, mContext);
		mList = (RemoveAnimationListView) contentView.findViewById(R.id.list);
		mList.setBackgroundResource(R.color.page_background);
		ScrollListener onScrollListener = new ScrollListener(this);
		mList.setOnScrollListener(onScrollListener);
		mList.setSaveEnabled(false);
		PageItemClickListener listItemClickListener = new PageItemClickListener(this);
		mList.setOnItemClickListener(listItemClickListener);
		mList.setAdapter(mAdapter);
		// A count of 1 or less means the list holds at most the voice card, so overscroll is
		// switched off.
		if (mAdapter.getCount() <= 1) {
            mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            mList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
		return contentView;
	}

	final void initStartNaviData(DestItem destination, boolean favorite) {
        if (!Utils.isNetworkAvailable(mContext)) {
            log("the network disconnected...");
            DrivingModeController.getInstance().postOnUi(R.string.no_network_connected, Toast.LENGTH_SHORT);
            return;
        }
        // The second argument tells the dialog whether a location fix is still missing.
        mProgressDialog = Utils.showProgressDialog(mContext, 
                DrivingModeController.getInstance().getCurrentLocation() == null);
        depositDialog(mProgressDialog);
        // Cancelling the dialog runs onCancel, which stops navigation and removes the pending
        // location listener.
        mProgressDialog.setOnCancelListener(this);
        // Saving is queued before any route message, so on the single worker looper the save is
        // handled first.
        if (favorite){
            mWorkHandler.obtainMessage(SAVE_DESTINATION, destination).sendToTarget();
        }
        // Without a fix, route calculation waits for RouteRequestListener; otherwise CALC_ROUTE is
        // queued at once.
        if (DrivingModeController.getInstance().getCurrentLocation() == null) {
            mRequestLocationListener = new RouteRequestListener(this, destination);
            DrivingModeController.getInstance().addLocationListener(mRequestLocationListener);
        } else {
            mWorkHandler.obtainMessage(CALC_ROUTE, destination).sendToTarget();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page made visible before its view existed had its first list dropped: load it now.
        if (getUserVisibleHint()) {
            mWorkHandler.obtainMessage(LOAD_LIST, 0, 0).sendToTarget();
        }
        // The prompt appears only when navigation is not running, the GPS provider is off and the
        // preference has not been turned off; the preference defaults to true.
        if (!DrivingModeController.getInstance().isNaviStarted() && !getGpsState() && needShowOpenGPSDialog()){
            showOpenGPSDialog();
        }
    }

    private boolean getGpsState() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showOpenGPSDialog() {
        // Reuses the privacy-policy layout for its message text and "show next time" check box.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_policy, null);
        TextView dialogMsgTextView = (TextView) dialogView.findViewById(R.id.message);
        dialogMsgTextView.setText(R.string.open_gps_dialog_msg);
        final CheckBox showNextCheckBox = (CheckBox) dialogView.findViewById(R.id.next_show);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // The check box goes to the button listener, which reads it after the user taps OK.
        alertDialogBuilder.setView(dialogView)
                .setPositiveButton(R.string.ok,
                        new LocationSettingsDialogListener(this, showNextCheckBox))
                .setCancelable(true)
                .show();
    }

    private boolean needShowOpenGPSDialog() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getBoolean(PREFERENCE_KEY_SHOW_GPS_DIALOG, true);
    }
	@Override
	protected HeaderView getHeaderView() {
		return mHeaderView;
	}
	
	// Marks the items to be removed and keeps the rest in mCloneItemData;
	// returns true when no item has to be removed.
	private boolean initRevertPosition() {
        mCloneItemData.clear();
        boolean needReverItem = true;
        boolean isNeedRestore = true;
        int adapterItemCount = mAdapter.getCount();
        for (int i = 0; i < adapterItemCount; i++) {
            DestItem item = (DestItem) mAdapter.getItem(i);
            // The first item, the voice card, is always kept.
            if (i == 0) {
                mCloneItemData.add(item);
                continue;
            }
            // The last item is flagged only when no favorite has been seen before it.
            if (i == adapterItemCount - 1) {
                if (needReverItem) {
                    item.flag = true;
                    isNeedRestore = false;
                } else {
                    mCloneItemData.add(item);
                }
                continue;
            } 
            if (!item.favorite && NaviMode.HOME_ADDRESS != item.mode
                    && NaviMode.COMPANY_ADDRESS != item.mode){
                item.flag = true;
                isNeedRestore = false;
            } else {
                if (item.favorite) {
                    needReverItem = false;
                }
                mCloneItemData.add(item);
            }
        }
        return isNeedRestore;
    }
    
	final void doRemoveAllRecord() {
        log("showExitWarning");
        boolean isNeedRestore = initRevertPosition();
        // The animation runs only when at least one item was flagged; otherwise the list is left
        // unchanged.
        if(!isNeedRestore){
            Animation animNavi = AnimationUtils.loadAnimation(mContext, R.anim.list_anim);
            animNavi.setFillAfter(true);
            mLayoutController = new LayoutAnimationController(animNavi);
            mLayoutController.setOrder(LayoutAnimationController.ORDER_NORMAL);
            // Each child starts 0.3 of the animation's duration after the previous one, so the
            // cards leave one after another.
            mLayoutController.setDelay(0.3f);
            mList.setLayoutAnimation(mLayoutController);
            mList.startLayoutAnimation();
            mList.setSaveEnabled(false);
            // The listener takes over when the layout animation ends.
            PageCardAnimationListener listItemAnimationListener = new PageCardAnimationListener(this);
            mList.setLayoutAnimationListener(listItemAnimationListener);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
	final void startRevertItemAnimation() {
		PageRevertAnimationListener removeAnimationListener = new PageRevertAnimationListener(this);
		mList.startRemoveAnimation(removeAnimationListener);
	}

	final void startEmptyViewAnimation() {
		mList.setVisibility(View.GONE);
		float x = mContainer.getX();
		float y = mContainer.getY();
		mAnimationView.setX(x);
		mAnimationView.setY(y);
		// The image moves from 0 to 50 dp minus the container's y; if dpToPx gives 150 and y is
		// 200, the value runs from 0 to -50 over one second.
		ValueAnimator animator = ValueAnimator.ofInt(0, Utils.dpToPx(this.mContext, 50.0) - (int) y);
		animator.setDuration(1000);
		PageImageUpdateListener updateListener = new PageImageUpdateListener(this);
		animator.addUpdateListener(updateListener);
		PageExpandAnimationListener animationListener = new PageExpandAnimationListener(this,y);
		animator.addListener(animationListener);
		animator.start();
	}

	/**
	 * Returns 0 when the header was removed in landscape, and also before the header has been
	 * measured.
	 */
	final int getHeadViewHeight() {
        return mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
    }

	@Override
	public void onUserVisibleChanged(boolean visible) {
		log("onUserVisibleChanged");
		DestListLoader destLoader = DataLoaderManager.getInstance().getNaviDataLoader();
		if (visible) {
			destLoader.addListener(mDataListener);
			// Drops any LOAD_LIST still queued, so repeated visibility changes leave only this
			// fresh request.
			mWorkHandler.removeMessages(LOAD_LIST);
			mWorkHandler.obtainMessage(LOAD_LIST, 0, 0).sendToTarget();
		} else {
			destLoader.removeListener(mDataListener);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// With the dialog gone a later fix is dropped, so the pending fix listener goes too.
			DrivingModeController.getInstance().removeLocationListener(mRequestLocationListener);
			mRequestLocationListener = null;
			if (mSRProxy != null) {
				mSRProxy.stopIfSearching();
			}
            if(mRemoveAllDailog !=null && mRemoveAllDailog.isShowing()){
                mRemoveAllDailog.dismiss();
            }
		}
	}

	/**
	 * Builds the list from the loader's cached destinations.
	 */
	final ArrayList loadList() {
        return loadList(false);
    }
    
	/**
	 * Synchronized because it writes mFavoriteCount. Example: with home set, no company and three
	 * cached destinations, one a favorite, it returns VOICE, HOME, the three destinations and
	 * REMOVE_ALL, with mFavoriteCount 1. With reloadGather true the cache is skipped.
	 */
	private synchronized ArrayList loadList(boolean reloadGather) {
		log("loadList");
		ArrayList items = new ArrayList();
		boolean hasHome = DrivingModeController.getInstance().hasHomeNavi(mContext);
		boolean hasCompany = DrivingModeController.getInstance().hasCompanyNavi(mContext);
		DestItem voiceItem = new DestItem(0, 0,null,null);
		voiceItem.mode = NaviMode.VOICE;
		items.add(voiceItem);
		if (hasHome) {
			DestItem homeItem = new DestItem(0, 0, null, null);
			homeItem.mode = NaviMode.HOME_ADDRESS;
			items.add(homeItem);
		}
		if (hasCompany) {
			DestItem companyItem = new DestItem(0, 0, null, null);
			companyItem.mode = NaviMode.COMPANY_ADDRESS;
			items.add(companyItem);
		}
		List itemList;
		if (reloadGather) {
			itemList = new ArrayList();
		} else {
		    itemList = DataLoaderManager.getInstance().getNaviDataLoader().getCachedData();
		}
		int gatherNum = itemList.size();
		mFavoriteCount = 0;
		for (Object item : itemList){
		    DestItem destItem = (DestItem)item;
		    if (destItem.favorite){
		        mFavoriteCount ++;
		    }
		}
        items.addAll(itemList);
        // The remove card is added only when destinations exist; when the list holds nothing but
        // the voice card, that card becomes VOICE_ONLY. Home set with an empty cache leaves the
        // voice card as VOICE.
        if (gatherNum > 0){
            DestItem removeCard = new DestItem(0,0,null,mContext.getString(R.string.remove_record));
            removeCard.mode = NaviMode.REMOVE_ALL;
            items.add(removeCard);
        }else if (items.size() == 1){
            DestItem voiceCard = (DestItem)items.get(0);
            voiceCard.mode = NaviMode.VOICE_ONLY;
        }
		return items;
	}

	/**
	 * Copies each traffic segment over the full length of the current path into a RouteStatus,
	 * with the path's total length and time; returns null when there is no path.
	 */
	final NaviListState cloneTrafficStatus() {
		List trafficStatuses = new ArrayList();
		AMapNavi naviManager = NaviHelper.getAMapNaviInstance();
		AMapNaviPath naviPath = naviManager.getNaviPath();
		if (naviPath != null) {
			List<AMapTrafficStatus> naviStatuses = naviManager.getTrafficStatuses(0, naviPath.getAllLength());
			for (AMapTrafficStatus status : naviStatuses) {
				int statusValue;
				statusValue = status.getStatus();
				int lenghValue = status.getLength();
				RouteStatus routeStatus = new RouteStatus(statusValue, lenghValue);
				trafficStatuses.add(routeStatus);
			}
			NaviListState listState = new NaviListState(this);
			listState.length = naviPath.getAllLength();
			listState.segments = trafficStatuses;
			listState.routeTime = naviPath.getAllTime();
			return listState;
		} 
		log("cloneTrafficStatus path is null");
		return null;
	}
	
	final void setListData(List items) {
		// The update is posted to the list's queue so it runs on the UI thread; before the view
		// exists the call does nothing.
		if (mList != null) {
			PageListUpdateTask updateTask = new PageListUpdateTask(this, items);
			mList.post(updateTask);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSRProxy != null) {
			mSRProxy.release();
		}
		if(mWorkHandler != null){
			// Quitting the looper ends the worker thread and discards messages still queued.
			Looper workLooper = mWorkHandler.getLooper();
			workLooper.quit();
		}
		if (mSRView != null){
		    mSRView.releaseBitmaps();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog){
	    // Cancelling the progress dialog ends navigation, drops the pending fix listener so a
	    // later fix starts no route, and hides the top navigation view.
	    DrivingModeController.getInstance().stopNavi();
	    DrivingModeController.getInstance().removeLocationListener(mRequestLocationListener);
	    mRequestLocationListener = null;
	    PageManager.getInstance().setTopNaviViewVisible(false);
	}

    @Override
    protected void onScrollOutFinish() {
        super.onScrollOutFinish();
        // The adapter may still be null if the view was never created.
        if (null != mAdapter) {		
            mAdapter.notifyDataSetChanged();
        }
    }
}
