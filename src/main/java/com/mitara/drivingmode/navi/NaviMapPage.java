/*
 * Runs the turn-by-turn navigation map page, tying an AMapNaviView to the DrivingModeController
 * singleton, NaviViewManager and PageManager in both portrait and landscape layouts. onCreateView
 * inflates the views and registers phone-state and navi listeners, which onDestroyView removes.
 * onScrollInFinish configures the map view on first entry, fades out a mask and refreshes the
 * remaining-time and distance line, while the resume, pause and destroy callbacks forward to
 * NaviViewManager. That line is a SpannableString built from start, end and span holders whose
 * sizes shrink until the text fits. Static fields carry the arrival state and the last built text
 * across page instances.
 */
package com.mitara.drivingmode.navi;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.TrafficColumnView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class NaviMapPage extends AbsNaviPage implements View.OnClickListener {
    /**
     * Milliseconds that showNaviCtlLayout waits before running the visibility task, used only when
     * mNeedDelay is true and the call is not animated.
     */
    private static final long DELAY_TIME = 4000;

    /**
     * Static, so every page instance sees it; when true, the portrait info line shows the
     * stop-navigation text and becomes clickable, and onClick treats a tap on it like the stop
     * button.
     */
    static boolean sDestinationArrived = false;
    static boolean sDefaultTraffic = false;
    /**
     * Static cache of the last built remaining text, reused by showNaviCtlLayout; onClick sets it
     * to null after navigation is stopped.
     */
    static SpannableString mRemainingText = null;

    View mMuteBtn;

    private View mRootView;
    AMapNaviView mAMapNaviView;
    HeaderView mHeaderView;

    ImageView mSpeedLimitBgView;
    FrameLayout mSpeedLimitLayout;
    TextView mSpeedLimitTextView;
    /**
     * Read in onCreateView: a value of 0 or below hides the speed-limit layout, a positive one is
     * shown as text. clone copies it to the new page.
     */
    int mLimitSpeed;
    NaviCard mNaviCard;
    private View mNaviCardMapControlView;
    TextView mRemainingInfo;
    private View mBottomButtons;
    ViewGroup mNaviCtlLayout;
    NaviControlBar mCtlMgr;
    private Runnable mDelayDisappearRunnable;
    ZoomInIntersectionView mIntersectionView;
    TrafficColumnView mTrafficColum;

    boolean mIsLock = true;
    /**
     * When true, a non-animated showNaviCtlLayout posts its visibility task after DELAY_TIME
     * instead of at once.
     */
    boolean mNeedDelay = false;
    private ResultCallback mPhoneStateListener;
    Handler handler = new Handler();
    /**
     * onCreateView replaces this instance with a new one that it registers with the controller;
     * onDestroyView unregisters that one and sets the field to null.
     */
    private NaviListenerLogger mNaviListener = new MapNaviListener(this);

    Runnable exitOverview = new ControlUpdater(this);

    /**
     * Runs from onScrollInFinish only while the map view is not yet visible, so the view is
     * registered and configured once. Controller actions are locked for 2000 ms before any map
     * setup begins.
     */
    private void initNaviView() {
        log("initNaviView");
        DrivingModeController.getInstance().lockActionWithDelay(2000);
        mAMapNaviView.setAMapNaviViewListener(new NaviViewCallback(this));
        NaviViewManager.getInstance().addView(mAMapNaviView);

        AMapNaviViewOptions viewOptions = mAMapNaviView.getViewOptions();
        // When the view has no options object, a new one is created and filled in.
        if (viewOptions == null) {
            viewOptions = new AMapNaviViewOptions();
        }
        viewOptions.setNaviNight(!mIsDayTimeMode);
        viewOptions.setReCalculateRouteForYaw(true);
        viewOptions.setReCalculateRouteForTrafficJam(true);
        viewOptions.setTrafficInfoUpdateEnabled(true);
        viewOptions.setCameraInfoUpdateEnabled(true);//电子眼
        viewOptions.setMonitorCameraEnabled(true);//电子眼

        viewOptions.setMonitorCameraBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cctv_icon));

        viewOptions.setScreenAlwaysBright(true);//保持屏幕常亮

        viewOptions.setTrafficLine(true);

        viewOptions.setNaviViewTopic(0);
        viewOptions.setTrafficBarEnabled(false);

        String view_type = Utils.getPreferenceWithDefault(getActivity(), "view_navi_preference");
        // Only the stored value "view_3d" gives a 45 degree tilt; any other value, including a
        // missing preference, gives a flat 0.
        int tilt = "view_3d".equals(view_type) ? 45 : 0;
        viewOptions.setTilt(tilt);
        viewOptions.setLayoutVisible(false);
        // Called after the options are set and before initTrafficColumn reads the navi path.
        NaviViewManager.getInstance().createView(mAMapNaviView);
        initTrafficColumn();
    }

    /**
     * Created lazily by the first showNaviCtlLayout call. The mode flag passed to the control bar
     * is true only when getNaviMode() returns 1, and the traffic flag mirrors the map's current
     * setting. The cached remaining text is seeded from the first step's info.
     */
    private void initNaviCtlLayout(View root) {
        mNaviCtlLayout = (ViewGroup) root.findViewById(R.id.navi_control_layout);
        mCtlMgr = new NaviControlBar(mNaviCtlLayout, (mAMapNaviView.getNaviMode() == 1), false,
                mAMapNaviView.getMap().isTrafficEnabled());
        mCtlMgr.setOnActionListener(new NaviModeCallback(this));
        mRemainingText = buildRemainingText(DrivingModeController.getInstance().getFirstStepNaviInfo());
    }

    private void initTrafficColumn(){
        mTrafficColum = (TrafficColumnView) mRootView.findViewById(R.id.traffic_column);
        AMapNaviPath path = NaviHelper.getAMapNaviInstance().getNaviPath();
        mTrafficColum.setPath(path);
        int len = NaviHelper.getRemainedLength();
        // A negative remaining length means none is known yet, so the full path length is used;
        // for example -1 with a 12000 m path gives 12000.
        if(len < 0){
            len = path.getAllLength();
        }
        mTrafficColum.setRemainedLength(len);
    }

    /**
     * Every call cancels the pending visibility task before posting a new one, so only the latest
     * request takes effect.
     */
    final void showNaviCtlLayout(boolean animated) {
        log("showNaviCtlLayout, " + animated);
        if (mNaviCtlLayout == null) {
            initNaviCtlLayout(mRootView);
        }
        mNaviCtlLayout.removeCallbacks(mDelayDisappearRunnable);
        mDelayDisappearRunnable = new MapVisibilityTask(this, animated);

        int orientation = getResources().getConfiguration().orientation;
        // Landscape is skipped because mBottomButtons and mRemainingInfo are only looked up in the
        // portrait layout and stay null otherwise.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (sDestinationArrived) {
                mBottomButtons.setVisibility(View.GONE);
                mRemainingInfo.setVisibility(View.VISIBLE);
                mRemainingInfo.setText(getString(R.string.stop_navi));
                mRemainingInfo.setClickable(true);
            } else {
                // Before arrival the two views swap: animated shows the buttons and hides the info
                // line, non-animated does the reverse.
                mBottomButtons.setVisibility(animated ? View.VISIBLE : View.GONE);
                mRemainingInfo.setText(mRemainingText);
                mRemainingInfo.setVisibility(animated ? View.GONE : View.VISIBLE);
                mRemainingInfo.setClickable(false);
            }
        }

        // With mNeedDelay true, animated false gives a 4000 ms delay, and animated true gives 0.
        boolean needDelay = mNeedDelay && !animated;
        mNaviCtlLayout.postDelayed(mDelayDisappearRunnable, needDelay ? DELAY_TIME : 0);
    }

    /**
     * The map view starts INVISIBLE and stays so until onScrollInFinish configures it. In
     * landscape the mute and stop buttons live in a separate control view, attached to the shared
     * navi card here only if the page is already visible; otherwise onUserVisibleChanged attaches
     * it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        log("onCreateView");

        mRootView = inflater.inflate(R.layout.page_map_navi, null);
        mAMapNaviView = (AMapNaviView) mRootView.findViewById(R.id.navi_map);
        mAMapNaviView.setVisibility(View.INVISIBLE);
        mIntersectionView = (ZoomInIntersectionView) mRootView.findViewById(R.id.zoom_in_intersection);
        mAMapNaviView.setLazyZoomInIntersectionView(mIntersectionView);
        mNaviCard = ((MainActivity) getActivity()).getNaviCardView();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHeaderView = (HeaderView) mRootView.findViewById(R.id.header);
            mHeaderView.setOnBackClickListener(new MapBackClickListener(this));
            mMuteBtn = mRootView.findViewById(R.id.btn_mute);
            View stopBtn = mRootView.findViewById(R.id.btn_stop_navi);
            mRemainingInfo = (TextView) mRootView.findViewById(R.id.remaining_info);
            mRemainingInfo.setOnClickListener(this);
            stopBtn.setOnClickListener(this);
            mBottomButtons = mRootView.findViewById(R.id.bottom_buttons);
            View continueBtn = mRootView.findViewById(R.id.navi_continue);
            continueBtn.setOnClickListener(this);
        } else {
            View backButton = mRootView.findViewById(R.id.navi_back_btn);
            backButton.setOnClickListener(this);
            mNaviCardMapControlView = inflater.inflate(R.layout.navi_card_map_control, null);
            mMuteBtn = mNaviCardMapControlView.findViewById(R.id.btn_mute);
            View stopBtn = mNaviCardMapControlView.findViewById(R.id.btn_stop_navi);
            stopBtn.setOnClickListener(this);
            if (mVisibleToUser) {
                mNaviCard.setExtraView(mNaviCardMapControlView);
            }
        }
        // Both orientation branches assign mMuteBtn, so this shared code can use it.
        mMuteBtn.setOnClickListener(this);
        updateMuteBtnState();

        mSpeedLimitLayout = (FrameLayout)mRootView.findViewById(R.id.speed_limit);
        mSpeedLimitBgView = (ImageView)mRootView.findViewById(R.id.speed_limit_bg);
        mSpeedLimitTextView = (TextView)mRootView.findViewById(R.id.speed_limit_txt);
        // mLimitSpeed is decided before the view exists, for example by clone, so visibility is
        // set from it here.
        if (mLimitSpeed > 0) {
            mSpeedLimitLayout.setVisibility(View.VISIBLE);
            mSpeedLimitTextView.setText(String.valueOf(mLimitSpeed));
        } else {
            mSpeedLimitLayout.setVisibility(View.GONE);
        }

        // These registrations are undone in onDestroyView, so each view creation registers fresh
        // listener objects.
        mPhoneStateListener = new MapPhoneStateListener(this);
        DrivingModeController.getInstance().addListener(mPhoneStateListener);

        mNaviListener = new MapNaviListener(this);
        DrivingModeController.getInstance().addNaviListener(mNaviListener);

        return mRootView;
    }

    /**
     * Time is whole minutes from seconds, truncated. For example 5400 s and 23456 m give 90
     * minutes: "1" hour, "30" minutes, the separator dot, "23.5" kilometres from ###.#, then the
     * arrival suffix. Under 60 s adds neither hour nor minute items and no separator; exactly 120
     * minutes adds only "2" hours.
     */
    final SpannableString buildRemainingText(NaviInfo info) {
        int length = info.getPathRetainDistance();
        int time = info.getPathRetainTime() / 60;
        ArrayList<MapTaskHolder> spannableList = new ArrayList<MapTaskHolder>();
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = new DecimalFormat("###.#");

        int bigTextSize = Utils.dpToPx(DMApp.getAppContext(), 26);
        int smallTextSize = Utils.dpToPx(DMApp.getAppContext(), 20);

        MapTaskHolder item = addItem(spannableList, sb, getString(R.string.remaining) + " ", new AbsoluteSizeSpan(smallTextSize));
        // colour span covering the same range as the item just added
        MapTaskHolder colorItem = new MapTaskHolder(this);
        // The colour holder copies the size holder's range but has no title;
        // adjustSpannableStringWidth measures only AbsoluteSizeSpan holders, so it skips this one.
        colorItem.mode = item.mode;
        colorItem.count = item.count;
        colorItem.tag = new ForegroundColorSpan(getResources().getColor(R.color.navi_setting_item_value));
        spannableList.add(colorItem);

        boolean added = false;
        if(time >= 60) {
            addItem(spannableList, sb, String.valueOf(time / 60), new AbsoluteSizeSpan(bigTextSize));
            addItem(spannableList, sb, getString(R.string.hour), new AbsoluteSizeSpan(bigTextSize));
            added = true;
        }

        if(time % 60 != 0) {
            addItem(spannableList, sb, String.valueOf(time % 60), new AbsoluteSizeSpan(bigTextSize));
            addItem(spannableList, sb, getString(R.string.minutes), new AbsoluteSizeSpan(bigTextSize));
            added = true;
        }
        if(added) {
            addItem(spannableList, sb, " " + getString(R.string.separator_dot) + " ", new AbsoluteSizeSpan(smallTextSize));
        }

        // Below 1000 m the distance stays an integer in metres, e.g. 850 shows as "850".
        if (length >= 1000) {
            addItem(spannableList, sb, df.format(length / 1000.0d), new AbsoluteSizeSpan(bigTextSize));
            addItem(spannableList, sb, getString(R.string.kilometre), new AbsoluteSizeSpan(bigTextSize));
        } else {
            addItem(spannableList, sb, String.valueOf(length), new AbsoluteSizeSpan(bigTextSize));
            addItem(spannableList, sb, getString(R.string.meter), new AbsoluteSizeSpan(bigTextSize));
        }

        item = addItem(spannableList, sb, " " + getString(R.string.arrived), new AbsoluteSizeSpan(smallTextSize));
        colorItem = new MapTaskHolder(this);
        colorItem.mode = item.mode;
        colorItem.count = item.count;
        colorItem.tag = new ForegroundColorSpan(getResources().getColor(R.color.navi_setting_item_value));
        spannableList.add(colorItem);

        // Must run before the spans are applied, since it replaces the AbsoluteSizeSpan objects
        // held in the list.
        adjustSpannableStringWidth(spannableList);

        SpannableString spanStr = new SpannableString(sb.toString());
        Iterator<MapTaskHolder> bufferedSpan = spannableList.iterator();

        while (bufferedSpan.hasNext()) {
            item = bufferedSpan.next();
            // Each span covers mode up to count; flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spanStr.setSpan(item.tag, item.mode, item.count, 33);
        }

        return spanStr;
    }

    /**
     * Sums the text bounds of every sized item plus a 70 dp reserve. For example, with 600 px
     * available, a 210 px reserve and 420 px of text, the 630 px total triggers shrinking. Each
     * pass lowers every size by one pixel and measures again from the reserve.
     */
    public void adjustSpannableStringWidth(ArrayList<MapTaskHolder> spannableList) {
        // Landscape has no remaining-info view; there, and before layout (width 0), the screen width
        // is used instead.
        int parentWidth = mRemainingInfo == null ? 0
                : mRemainingInfo.getWidth() - mRemainingInfo.getPaddingLeft() - mRemainingInfo.getPaddingRight();
        if(parentWidth == 0){
            parentWidth = Utils.getScreenWidth(DMApp.getAppContext());
        }

        int extraWidth = Utils.dpToPx(DMApp.getAppContext(), 70);
        int width = extraWidth;
        Paint paint = new Paint();
        Rect rect = new Rect();

        for(MapTaskHolder holder: spannableList){
            if(holder.tag instanceof AbsoluteSizeSpan){
                paint.setTextSize(((AbsoluteSizeSpan)holder.tag).getSize());
                paint.getTextBounds(holder.title, 0, holder.title.length(), rect);
                width += rect.width();
            }
        }

        // shrink every sized span by one pixel until the text fits, or until a span is down to
        // one pixel (a view narrower than the reserve never fits)
        while (width > parentWidth) {
            width = extraWidth;
            for(MapTaskHolder holder : spannableList){
                if(holder.tag instanceof  AbsoluteSizeSpan){
                    int textSize = ((AbsoluteSizeSpan)holder.tag).getSize() - 1;
                    // Reaching zero forces the loop to exit; holders earlier in that pass are
                    // already shrunk, and later ones keep their size.
                    if(textSize == 0){
                        width = parentWidth;
                        break;
                    }
                    holder.tag = new AbsoluteSizeSpan(textSize);
                    paint.setTextSize(textSize);
                    paint.getTextBounds(holder.title, 0, holder.title.length(), rect);
                    width += rect.width();
                }
            }
        }
    }

    /**
     * Records the half-open range of the appended text before appending it; for example, with sb
     * at length 5 and "12", mode is 5 and count is 7.
     */
    private MapTaskHolder addItem(ArrayList<MapTaskHolder> spannableList, StringBuilder sb, String string, Object obj) {
        MapTaskHolder holder = new MapTaskHolder(this);
        holder.mode = sb.length();
        holder.count = holder.mode + string.length();
        holder.tag = obj;
        holder.title = string;
        sb.append(string);
        spannableList.add(holder);
        return holder;
    }

    /**
     * Copies only the speed limit; views and listeners are rebuilt by the new page's onCreateView.
     */
    @Override
    public BasePage clone() {
        NaviMapPage r = new NaviMapPage();
        r.mLimitSpeed = mLimitSpeed;
        return r;
    }

    /**
     * Undoes the registrations made in onCreateView and recycles the traffic bitmap; the map view
     * itself is destroyed in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mTrafficColum != null){
            mTrafficColum.recycleTrafficBitmap();
        }
        DrivingModeController.getInstance().removeListener(mPhoneStateListener);
        DrivingModeController.getInstance().removeNaviListener(mNaviListener);
        mPhoneStateListener = null;
        mNaviListener = null;
    }

    @Override
    public void onScrollInFinish() {
        super.onScrollInFinish();
        // Leaves the page at once when navigation is not running.
        if (!DrivingModeController.getInstance().isNaviStarted()) {
            goBack();
            return;
        }
        if (mAMapNaviView.getVisibility() != View.VISIBLE) {
            initNaviView();
            mAMapNaviView.setVisibility(View.VISIBLE);
            View mask = mRootView.findViewById(R.id.map_mask);
            // The mask fades from opaque to transparent over 2000 ms while the newly configured
            // map appears beneath it.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(2000);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setAnimationListener(new MapAnimationEndListener(this, mask));
            mask.startAnimation(alphaAnimation);
        }
        NaviViewManager.getInstance().resumeView(mAMapNaviView);
        // Non-null only in portrait. Before arrival the text is rebuilt from the live NaviInfo,
        // and mTrafficColum was set by initNaviView.
        if (mRemainingInfo != null) {
            if (sDestinationArrived) {
                mRemainingInfo.setText(R.string.stop_navi);
                mRemainingInfo.setClickable(true);
                mTrafficColum.setVisibility(View.INVISIBLE);
            } else {
                mRemainingText = buildRemainingText(NaviHelper.getAMapNaviInstance().getNaviInfo());
                mRemainingInfo.setText(mRemainingText);
                mRemainingInfo.setClickable(false);
                mTrafficColum.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pauses the map view while off screen and returns the shared navi card to its non-compact
     * state.
     */
    @Override
    public void onScrollOutFinish() {
        super.onScrollOutFinish();
        NaviViewManager.getInstance().pauseView(mAMapNaviView);
        if (mNaviCard != null) {
            mNaviCard.setCompact(false);
        }
    }

    public void finishNaviPage() {
        log("finishNaviPage");
        PageManager pm = PageManager.getInstance();
        // When the top navi view is shown, it is hidden first and PageBackStateListener continues;
        // otherwise the page goes back directly.
        if (pm.isTopNaviVisible()) {
            pm.setTopNaviVisibleWithCallback(false, true, new PageBackStateListener(this));
        } else {
            goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderView != null) {
            mHeaderView.updateHeaderSize(true, false);
        }
        // mAMapNaviView is only assigned in onCreateView, so calls before view creation do
        // nothing.
        if (mAMapNaviView != null) {
            log("onResume, mAMapNaviView.onResume() " + mAMapNaviView.hashCode());
            NaviViewManager.getInstance().resumeView(mAMapNaviView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAMapNaviView != null) {
            log("onPause, mAMapNaviView.onPause() " + mAMapNaviView.hashCode());
            NaviViewManager.getInstance().pauseView(mAMapNaviView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAMapNaviView != null) {
            log("onDestroy, mAMapNaviView.onDestroy() " + mAMapNaviView.hashCode());
            NaviViewManager.getInstance().destroyView(mAMapNaviView);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visibleToUser) {
        super.onUserVisibleChanged(visibleToUser);
        log("onUserVisibleChanged: " + visibleToUser);
        // In portrait mNaviCardMapControlView stays null, so the card receives null here.
        if (visibleToUser) {
            if (mNaviCard != null) {
                mNaviCard.setExtraView(mNaviCardMapControlView);
            }
        } else {
            if (mNaviCard != null) {
                mNaviCard.clearExtraView();
            }
        }
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly are dropped by Utils.checkShortClick.
        if (Utils.checkShortClick()) {
            return;
        }
        switch(v.getId()) {
            case R.id.btn_mute:
                DrivingModeAgent.trackEvent("A290016");
                final DrivingModeController c = DrivingModeController.getInstance();
                // The button image updates first, then the controller state, and a warning TTS
                // confirms the change.
                if (!c.getNaviMuteState()) {
                    updateMuteBtnState(true);
                    c.setNaviMuteState(true);
                    c.playWarningTts(getString(R.string.play_tts_for_mute), null);
                } else {
                    updateMuteBtnState(false);
                    c.setNaviMuteState(false);
                    c.playWarningTts(getString(R.string.play_tts_for_cancel_mute), null);
                }
                break;
            case R.id.btn_stop_navi:
            // The info line is clickable only in the arrived state, so a tap there stops
            // navigation like the stop button.
            case R.id.remaining_info:
                DrivingModeAgent.trackEvent("A290017");
                DrivingModeController.getInstance().stopNavi();
                // Stopping also clears mute, so the next navigation starts with sound.
                DrivingModeController.getInstance().setNaviMuteState(false);
                finishNaviPage();
                mRemainingText = null;
                break;
            case R.id.navi_continue:
                // Returns the map to locked follow mode.
                mAMapNaviView.recoverLockMode();
                break;
            case R.id.navi_back_btn:
                goBack();
                break;
        }
    }

    /**
     * Refreshes the button from the controller's current mute state.
     */
    final void updateMuteBtnState(){
        updateMuteBtnState(DrivingModeController.getInstance().getNaviMuteState());
    }

    private void updateMuteBtnState(final boolean muteState) {
        if(mMuteBtn != null){
            // Posted to the button's queue so the update runs on the UI thread after pending view
            // work; nothing happens before the button exists.
            mMuteBtn.post(new MuteUpdater(this, muteState));
        }
    }
}
