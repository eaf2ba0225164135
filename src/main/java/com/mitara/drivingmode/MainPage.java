/*
 * Home screen fragment with three weighted tiles for navigation, contacts and music, a small music
 * control bar, and a SettingPage child fragment hosted beside them in a PageScrollView. Tile
 * heights are recomputed from the controller's navigation and music state when the view is built,
 * when the page becomes visible and when the top navigation drawer toggles. Music button presses
 * post halo and restore messages to MainPageHandler, which swaps button backgrounds. Whether the
 * settings side is showing survives recreation: clone writes it as an argument, loadSettingPage
 * reads it once into mScrollToSetting, and onResume scrolls there and clears it.
 */
package com.mitara.drivingmode;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.draberen.drivingmode.R;
import com.mitara.drivingmode.contacts.ContactsPage;
import com.mitara.drivingmode.music.MusicPage;
import com.mitara.drivingmode.navi.NaviPage;
import com.mitara.drivingmode.navi.NaviViewManager;
import com.mitara.drivingmode.setting.SettingPage;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.PageScrollView;

import java.lang.reflect.Field;

public class MainPage extends BasePage implements View.OnClickListener {
    private static final String TAG = MainPage.class.getSimpleName();
    /**
     * Boolean argument key; true makes a new instance open scrolled to the settings side on its
     * first resume.
     */
    public static final String  ARGUMENT_SETTINGS_PAGE    =   "SettingsPage";

    /**
     * Tag used to find the single SettingPage child across add, remove and visibility calls.
     */
    private static final String SETTING_PAGE_TAG = "setting_page";

    private View mContactsArrow;
    private View mContactsSpeaker;
    /**
     * Package-private so MainPageHandler can change their backgrounds.
     */
    Button mBtnPlayPause;
    Button mBtnPrev;
    Button mBtnNext;
    private AMapNaviView mAMapNaviView;
    private LinearLayout mNaviArea;
    private LinearLayout mContactsArea;
    private LinearLayout mMusicArea;
    private View mMusicPanel;
    private TextView mHeaderView;
    private TextView mHeaderShadowView;

    /**
     * When true, a click on the contacts tile opens nothing.
     */
    private boolean hasAnyLiveCall;
    /**
     * mScrollToSetting is a one-shot request consumed in onResume; mIsInMainPage caches the scroll
     * side for when no scroll view exists; mArgumentsRead keeps arguments from being read again
     * when the view is recreated.
     */
    private boolean mScrollToSetting = false;
    private boolean mIsInMainPage = true;
    private boolean mArgumentsRead = false;

    private PageScrollView mPageScrollView;
    private HandlerThread mHandlerThread;

    /**
     * Values match the numbers in MainPageHandler's switch; each HOLO shows a halo drawable at
     * once and the matching NORMAL restores the selector 250 ms later.
     */
    private static final int MSG_SET_NEXT_BTN_BG_HOLO = 10;
    private static final int MSG_SET_NEXT_BTN_BG_NORMAL = 20;
    private static final int MSG_SET_PREV_BTN_BG_HOLO = 30;
    private static final int MSG_SET_PREV_BTN_BG_NORMAL = 40;
    private static final int MSG_SET_PLAY_BTN_BG_HOLO = 50;
    private static final int MSG_SET_PLAY_BTN_BG_NORMAL = 60;
    private static final int MSG_SET_PAUSE_BTN_BG_HOLO = 70;
    private static final int MSG_SET_PAUSE_BTN_BG_NORMAL = 80;

    /**
     * Created in the field initializer, so the no-argument Handler constructor binds it to the
     * looper of the thread that constructs this fragment.
     */
    private Handler mMainHandler = new MainPageHandler(this);

    public MainPage() {
        log("MainPage, " + this.hashCode());
        // The page starts in the default category, although MainPageScrollListener later switches
        // mCategory between default and settings as the user scrolls.
        mCategory = CATEGORY_DEFAULT;
        mCanCovered = false;
    }

    @Override
    public boolean isCategoryFixed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started here and quit in onDestroy, so it lives as long as the fragment, not the view.
        mHandlerThread = new HandlerThread("phone page query thread");
        mHandlerThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mIsDayTimeMode picks the light or dark layout; the choice holds for the life of this
        // view.
        View view = inflater.inflate(mIsDayTimeMode ?R.layout.page_home_light :R.layout.page_home_dark, container, false);
        mNaviArea = (LinearLayout) view.findViewById(R.id.button_navi);
        mNaviArea.setOnClickListener(this);
        mContactsArea = (LinearLayout) view.findViewById(R.id.button_contacts);
        mContactsArea.setOnClickListener(this);
        mMusicArea = (LinearLayout) view.findViewById(R.id.button_music);
        mMusicArea.setOnClickListener(this);

        mMusicPanel = view.findViewById(R.id.music_control_panel);
        mBtnPrev = (Button) view.findViewById(R.id.prev);
        mBtnPrev.setOnClickListener(this);
        mBtnNext = (Button) view.findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);
        mBtnPlayPause = (Button) view.findViewById(R.id.play_pause);
        mBtnPlayPause.setOnClickListener(this);

        mContactsArrow = view.findViewById(R.id.contacts_arrow);
        mContactsSpeaker = view.findViewById(R.id.contacts_speaker);
        
        mHeaderView = (TextView) view.findViewById(R.id.header);
        mHeaderShadowView = (TextView) view.findViewById(R.id.header_shadow);
        
        // The header starts visible only while navigation is running;
        // onNaviTopDrawerVisibilityChanged later drives it from the drawer state.
        updateHeaderVisibility(DrivingModeController.getInstance().isNaviStarted());

        syncPhoneState();
        // updateLayout must run before updateMusicState, because updateMusicState only touches the
        // play button when the music panel is visible, and updateLayout decides that.
        updateLayout();
        updateMusicState();

        mPageScrollView = (PageScrollView) view.findViewById(R.id.page_scroll_view);
        // Restores the side last recorded by onUserVisibleChanged, back or onResume, so a
        // recreated view opens where the user left it.
        mPageScrollView.setInMainPage(mIsInMainPage);
        mPageScrollView.setListener(new MainPageScrollListener(this));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so R.id.page_setting_container already exists in the inflated
        // view.
        loadSettingPage();
    }

    @Override
    public BasePage clone() {
        BasePage page = super.clone();
        Bundle args = new Bundle();
        // A copy of a page that is showing settings opens on settings too: isInMainPage() false
        // stores true under ARGUMENT_SETTINGS_PAGE.
        args.putBoolean(ARGUMENT_SETTINGS_PAGE, !isInMainPage());
        page.setArguments(args);
        return page;
    }

    private void loadSettingPage() {
        log("loadSettingPage");
        SettingPage settingPage = new SettingPage();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds only when no fragment has the tag, so a child restored by the fragment manager is
        // not duplicated; executePendingTransactions makes the new child findable at once.
        if(fm.findFragmentByTag(SETTING_PAGE_TAG) == null) {
            transaction.add(R.id.page_setting_container, settingPage, SETTING_PAGE_TAG);
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        // Missing arguments mean staying on the main side.
        if(!mArgumentsRead) {
            Bundle args = getArguments();
            mScrollToSetting = (args != null) && args.getBoolean(ARGUMENT_SETTINGS_PAGE, false);
            mArgumentsRead = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment settingPage = fragmentManager.findFragmentByTag(SETTING_PAGE_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing the child here lets the next onCreateView and loadSettingPage add a fresh
        // SettingPage into the new container.
        transaction.remove(settingPage);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the child fragment manager's state.
        try {
            // Reaches the support library's private field by reflection; a missing field or denied
            // access is rethrown unchecked and surfaces as a crash.
            Field childFManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFManager.setAccessible(true);
            childFManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onNaviTopDrawerVisibilityChanged(boolean isShown) {
        log("onNaviTopDrawerVisibilityChanged");
        updateHeaderVisibility(isShown);
        updateLayout();
    }

    private void updateHeaderVisibility(boolean hasNavigation) {
        if(hasNavigation) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderShadowView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mHeaderShadowView.setVisibility(View.GONE);
        }
    }

    public void updateLayout() {
        log("updateLayout");
        // check music play bar visible or not
        if (mNaviArea == null) {
            return;
        }
        DrivingModeController controller = DrivingModeController.getInstance();
        int naviWeight, musicWeight, contactsWeight;
        // Four cases from navigation and music state. Example: navigation started with music
        // stopped gives navi 166, music 163, contacts 161 and hides the panel; the panel shows,
        // with weight 120, only while music plays.
        if (controller.isNaviStarted()) {
            // Default for the navigation branch, replaced by 121 when music is also playing.
            contactsWeight = 161;
            if (controller.isMusicPlaying()) {
                naviWeight = 126;
                musicWeight = 123;
                contactsWeight = 121;
                mMusicPanel.setVisibility(View.VISIBLE);
                setWeight(mMusicPanel, 120);
            } else {
                naviWeight = 166;
                musicWeight = 163;
                mMusicPanel.setVisibility(View.GONE);
            }
        } else if (controller.isMusicPlaying()) {
            naviWeight = 166;
            musicWeight = 163;
            contactsWeight = 161;
            mMusicPanel.setVisibility(View.VISIBLE);
            setWeight(mMusicPanel, 120);
        } else {
            naviWeight = 206;
            musicWeight = 203;
            contactsWeight = 201;
            mMusicPanel.setVisibility(View.GONE);
        }
        setWeight(mNaviArea, naviWeight);
        setWeight(mMusicArea, musicWeight);
        setWeight(mContactsArea, contactsWeight);
    }

    /**
     * set the weight of view in the layout
     *
     * @param view
     *            the view whose weight is to set
     * @param weight
     */
    public void setWeight(View view, int weight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Zero height lets the LinearLayout parent size the view purely by weight; the cast
        // requires a LinearLayout parent.
        lp.height = 0;
        lp.weight = weight;
        view.setLayoutParams(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAMapNaviView != null) {
            NaviViewManager.getInstance().resumeView(mAMapNaviView);
        }
        // Consumes the one-shot request: scrolls to settings, clears it so later resumes stay put,
        // and records the new side.
        if (mScrollToSetting) {
            mPageScrollView.scrollToSettingPage(true);
            mScrollToSetting = false;
            mIsInMainPage = false;
        }
        log("onResume end");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAMapNaviView != null) {
            NaviViewManager.getInstance().pauseView(mAMapNaviView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the start in onCreate; quit stops the thread's looper.
        mHandlerThread.quit();
        if (mAMapNaviView != null) {
            log("onDestroy");
            NaviViewManager.getInstance().destroyView(mAMapNaviView);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean userVisible) {
        super.onUserVisibleChanged(userVisible);
        // Forwards visibility to the SettingPage child first, so it follows its parent.
        updateSettingPageVisibleState(userVisible);
        if (userVisible) {
            updateLayout();
            updateMusicState();
        } else {
            // On hide, caches the scroll side so isInMainPage and the next onCreateView can use it
            // when the scroll view is gone.
            if(mPageScrollView != null) {
                mIsInMainPage = mPageScrollView.isInMainPage();
            }
        }
    }

    private void updateSettingPageVisibleState(boolean userVisible) {
        FragmentManager fm = getChildFragmentManager();
        Fragment settingPage = fm.findFragmentByTag(SETTING_PAGE_TAG);
        if(settingPage != null && settingPage instanceof SettingPage) {
            ((SettingPage)settingPage).onUserVisibleChanged(userVisible);
        }
    }

    private void syncPhoneState() {
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.checkShortClick flags are ignored entirely, tracking included.
        if (Utils.checkShortClick())
            return;
        switch (v.getId()) {
            case R.id.button_navi:
                DrivingModeAgent.trackEvent("A290005");
                startPage(new NaviPage());
                break;
            case R.id.button_contacts:
                DrivingModeAgent.trackEvent("A290007");
                if (!hasAnyLiveCall) {
                    startPage(new ContactsPage());
                }
                break;
            case R.id.button_music:
                DrivingModeAgent.trackEvent("A290006");
                startPage(new MusicPage());
                break;
            case R.id.play_pause:
                // With shuffle enabled this button does nothing, in line with updateMusicState,
                // which pauses music in that mode.
                if (!DrivingModeController.getInstance().isShuffleEnabled()) {
                    DrivingModeAgent.trackMusicControl("A290021", "0");
                    // Pausing flashes the play halo and restores the play selector after 250 ms,
                    // since the button now offers play; starting playback does the same with the
                    // pause drawables.
                    if (DrivingModeController.getInstance().isMusicPlaying()) {
                        DrivingModeController.getInstance().musicPause();
                        // Pending messages are removed first so rapid presses restart the flash
                        // rather than letting an older restore cut a newer halo short.
                        mMainHandler.removeMessages(MSG_SET_PLAY_BTN_BG_HOLO);
                        mMainHandler.removeMessages(MSG_SET_PLAY_BTN_BG_NORMAL);
                        mMainHandler.sendEmptyMessage(MSG_SET_PLAY_BTN_BG_HOLO);
                        mMainHandler.sendEmptyMessageDelayed(MSG_SET_PLAY_BTN_BG_NORMAL, 250L);
                    } else {
                        // Without a music file nothing plays and the button keeps its current
                        // look.
                        if (!DrivingModeController.getInstance().isMusicFileExist()) {
                            break;
                        }
                        DrivingModeController.getInstance().musicPlay();
                        mMainHandler.removeMessages(MSG_SET_PAUSE_BTN_BG_HOLO);
                        mMainHandler.removeMessages(MSG_SET_PAUSE_BTN_BG_NORMAL);
                        mMainHandler.sendEmptyMessage(MSG_SET_PAUSE_BTN_BG_HOLO);
                        mMainHandler.sendEmptyMessageDelayed(MSG_SET_PAUSE_BTN_BG_NORMAL, 250L);
                    }
                }
                break;
            case R.id.prev:
                DrivingModeAgent.trackMusicControl("A290021", "2");
                mMainHandler.removeMessages(MSG_SET_PREV_BTN_BG_HOLO);
                mMainHandler.removeMessages(MSG_SET_PREV_BTN_BG_NORMAL);
                // Prev and next flash regardless of shuffle or playback state, then ask the
                // controller to skip.
                mMainHandler.sendEmptyMessage(MSG_SET_PREV_BTN_BG_HOLO);
                mMainHandler.sendEmptyMessageDelayed(MSG_SET_PREV_BTN_BG_NORMAL, 250L);
                DrivingModeController.getInstance().musicPrevious();
                break;
            case R.id.next:
                DrivingModeAgent.trackMusicControl("A290021", "1");
                mMainHandler.removeMessages(MSG_SET_NEXT_BTN_BG_HOLO);
                mMainHandler.removeMessages(MSG_SET_NEXT_BTN_BG_NORMAL);
                mMainHandler.sendEmptyMessage(MSG_SET_NEXT_BTN_BG_HOLO);
                mMainHandler.sendEmptyMessageDelayed(MSG_SET_NEXT_BTN_BG_NORMAL, 250L);
                DrivingModeController.getInstance().musicNext();
                break;
        }
    }

    public void updateMusicState() {
        log("updateMusicState");
        // Shuffle mode forces a pause on every refresh.
        if (DrivingModeController.getInstance().isShuffleEnabled()) {
            DrivingModeController.getInstance().musicPause();
        } else if (mMusicPanel != null && mMusicPanel.getVisibility() == View.VISIBLE) {
            if (DrivingModeController.getInstance().isMusicPlaying()) {
                // Skipped while a restore message is pending, so the halo from onClick is not
                // overwritten; the handler sets the final selector when that message fires.
                if(!mMainHandler.hasMessages(MSG_SET_PAUSE_BTN_BG_NORMAL)) {
                    mBtnPlayPause.setBackgroundResource(R.drawable.selector_main_page_music_pause);
                }
            } else {
                if(!mMainHandler.hasMessages(MSG_SET_PLAY_BTN_BG_NORMAL)) {
                    mBtnPlayPause.setBackgroundResource(R.drawable.selector_main_page_music_play);
                }
            }
        }
    }

    /**
     * Returns true when it handled back by scrolling from settings to the main side; false leaves
     * back to the caller. Needs the view, since it reads mPageScrollView directly.
     */
    public boolean back() {
        if (!mPageScrollView.isInMainPage()) {
            mPageScrollView.scrollToMainPage();
            mIsInMainPage = true;
            return true;
        }
        return false;
    }

    public boolean isInMainPage() {
        // Falls back to the cached flag when no scroll view exists, e.g. before onCreateView.
        return mPageScrollView == null ? mIsInMainPage : mPageScrollView.isInMainPage();
    }
}
