/*
 * Hosts the driving-mode screen: a pager of pages driven by PageManager, a navigation card and, in
 * landscape only, a side tab bar that picks a page category. Lifecycle callbacks register the
 * music receiver with DrivingModeController, gate the first use behind a privacy-policy dialog,
 * and rebuild the layout and page stack when the orientation changes. Orientation is tracked in
 * mLastOrientation, which onCreate, onConfigurationChanged and onResume compare against the
 * current configuration. Key handling consumes volume keys for the music stream and turns BACK
 * into page-stack navigation with an exit dialog as the last step. mLockAction and
 * mIsSafeToSwitchDayNightMode are state that other code toggles through the public methods.
 */
package com.mitara.drivingmode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.navi.NaviCard;
import com.mitara.drivingmode.navi.NaviPage;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.EdgeViewPager;
import com.mitara.drivingmode.view.MaskFrameLayout;
import com.mitara.drivingmode.view.NotificationFloor;
import com.mitara.drivingmode.view.PrivacyPolicyDialog;

import java.util.Locale;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private EdgeViewPager mPager;
    private NaviCard mNaviCard;
    private boolean mIsDrivingMode;
    MaskFrameLayout mRootLayout;
    /**
     * mUserGPSEnable is not read or written anywhere in this class.
     */
    private boolean mUserGPSEnable;
    RadioGroup mTabs;
    private boolean mVisible = false;
    /**
     * In-memory acceptance flag that onStart checks alongside the persisted
     * "privacy_policy_is_accepted" preference before offering the dialog.
     */
    boolean mIsPrivacyPolicyAccepted = false;
    /**
     * While true, onKeyUp consumes every key-up without acting on it; lockAction and unlockAction
     * set it together with the root layout's touch hold.
     */
    private boolean mLockAction = false;

    private static final int MSG_SAFE_TO_SWITCH_DAY_NIGHT_MODE = 10;
    private static final int MSG_SWITCH_TAB = 20;
    /**
     * Cleared by onUserAction and exposed through isSafeToSwitchDayNightMode.
     */
    boolean mIsSafeToSwitchDayNightMode = true;

    private PrivacyPolicyDialog mPrivacyPolicyDialog;
    private boolean mLanguageDoNotSupport = false;

    /**
     * Last orientation already applied to the layout; a mismatch with the current configuration
     * triggers a full re-layout.
     */
    private int mLastOrientation = Configuration.ORIENTATION_LANDSCAPE;

    boolean mSwitchTabPerformed = false;
    /**
     * Holds the checked radio button's view id, not a tab index, so onClick can compare it with
     * v.getId().
     */
    int mCurrentTab = 0;
    Handler mMyHandler = new MainActivityHandler(this);

    private NotificationFloor mNotificationFloor;

    /**
     * Starts at 0, so the first onStart in a process always counts as a relaunch.
     */
    private long mLastExitTime = 0;

    private PageCheckedListener mPageCheckedListener = new MainTabSwitcher(this);
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new TabCheckListener(this);

    /**
     * True when more than 30000 ms have passed since the last onStop; for example, stopping at t
     * and restarting at t+20 s returns false, so launch tracking and the offline-map task are
     * skipped.
     */
    private boolean isReLaunch() {
        long now = System.currentTimeMillis();
        if ((now - mLastExitTime) > 30000) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Records the starting orientation so that the later orientation checks only react to a
        // real change.
        mLastOrientation = getResources().getConfiguration().orientation;

        DrivingModeController.attachActivity(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // Compares only the language code of the default locale with Chinese, so any region of
        // Chinese passes; every other language inflates the notice stub and sets the flag that
        // suppresses the privacy dialog.
        if (!Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            mLanguageDoNotSupport = true;
            ViewStub stub = (ViewStub) findViewById(R.id.stub_language_do_not_support);
            stub.inflate();
        }

        initViews();
        Utils.checkUpdate(this);
    }

    private void testDayNightSwitch() {
        log("testDayNightSwitch");
        // Registers a DayNightModeReceiver for this action on the activity's context.
        IntentFilter filter = new IntentFilter("com.draberen.drvingmode.switchdaynight");
        registerReceiver(new DayNightModeReceiver(this), filter);
    }

    public void updateBackground() {
        runOnUiThread(new ApplyBackgroundTask(this));
    }

    /**
     * Turns both the network and GPS location providers on or off through the secure settings.
     */
    private void setLocationProviderEnabled(final Context context, final boolean enabled) {
        Settings.Secure.setLocationProviderEnabled(
                context.getContentResolver(), LocationManager.NETWORK_PROVIDER, enabled);
        Settings.Secure.setLocationProviderEnabled(
                context.getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
    }

    public void lockAction() {
        if (mRootLayout != null) {
            mRootLayout.setHoldTouch(true);
        }
        mLockAction = true;
    }

    public void unlockAction() {
        if (mRootLayout != null) {
            mRootLayout.setHoldTouch(false);
        }
        mLockAction = false;
    }

    /**
     * Starts a 1000 ms window after a user action: the flag drops to false and
     * MSG_SAFE_TO_SWITCH_DAY_NIGHT_MODE is queued on mMyHandler; further calls inside the window
     * post nothing more.
     */
    public void onUserAction() {
        if (mIsSafeToSwitchDayNightMode) {
            mIsSafeToSwitchDayNightMode = false;
            mMyHandler.sendEmptyMessageDelayed(MSG_SAFE_TO_SWITCH_DAY_NIGHT_MODE, 1000);
        }
    }

    public boolean isSafeToSwitchDayNightMode() {
        log("isSafeToSwitchDayNightMode, " + mIsSafeToSwitchDayNightMode);
        return mIsSafeToSwitchDayNightMode;
    }

    static void log(String info) {
        Logger.log(MainActivity.class.getSimpleName(), info);
    }

    @Override
    protected void onStop() {
        super.onStop();

        log("onStop....");
        mVisible = false;

        // Unregisters only if the controller reports the receiver as registered, which pairs with
        // the registration made in onStart.
        if(DrivingModeController.getInstance().isMusicReceiverRegistered()) {
            DrivingModeController.getInstance().unregisterMusicReceiver(this);
        }

        if (mPrivacyPolicyDialog != null && mPrivacyPolicyDialog.isShowing()) {
            log("dismiss privacy policy dialog....");
            mPrivacyPolicyDialog.dismiss();
        }
        // Stamps the exit time that isReLaunch measures against on the next onStart.
        setEnableStatusbarMessage(true);
        mLastExitTime = System.currentTimeMillis();
        DrivingModeAgent.flush();
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("onStart....");
        mVisible = true;

        DrivingModeController.getInstance().registerMusicReceiver(this);

        // Reads the stored acceptance, which comes back false while the dialog is already showing,
        // so the dialog is never stacked.
        boolean isAccepted = acceptedForeverPrivacyPolicy(this);
        if (!mIsPrivacyPolicyAccepted && !isAccepted) {
            showPrivacyPolicyDialog(this);
        }
        // The second check registers again only if the earlier call did not leave the receiver
        // registered.
        if(!DrivingModeController.getInstance().isMusicReceiverRegistered()) {
            DrivingModeController.getInstance().registerMusicReceiver(this);
        }
        if (isReLaunch()) {
            DrivingModeAgent.trackLaunch();
            // On a relaunch, the offline-map task runs 2000 ms later on mMyHandler.
            mMyHandler.postDelayed(new ShowOfflineMapTask(this), 2000);
        }
        log("onCreate end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged " + newConfig.uiMode + ", " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        // Changes that arrive while the activity is stopped are ignored here; onResume applies
        // them later by comparing against mLastOrientation.
        if (mVisible) {
            if (mLastOrientation != newConfig.orientation) {
                onOrientationChanged(newConfig.orientation);
                mNaviCard.onConfigChanged(newConfig);

                PageManager.getInstance().resetStackForOrientation(newConfig.orientation);
                mLastOrientation = newConfig.orientation;
            }
        }
    }

    public NaviCard getNaviCardView() {
        return mNaviCard;
    }

    /**
     * Returns false without touching preferences while the dialog is showing; otherwise it returns
     * the stored flag, which defaults to false.
     */
    private boolean acceptedForeverPrivacyPolicy(final Context context) {
        boolean isAccepted = false;
        if (mPrivacyPolicyDialog == null || !mPrivacyPolicyDialog.isShowing()) {
            isAccepted = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("privacy_policy_is_accepted", false);
            log("shouldShowPrivacyPolicyDialog, " + isAccepted);
        }
        return isAccepted;
    }

    private void showPrivacyPolicyDialog(final Context context) {
        // Creates a new dialog only when none is showing, and never when the language notice was
        // inflated in onCreate.
        if (mPrivacyPolicyDialog == null || !mPrivacyPolicyDialog.isShowing()) {
            if (!mLanguageDoNotSupport) {
                mPrivacyPolicyDialog = new PrivacyPolicyDialog(context, 5);
                // Declining finishes the activity through FinishActivityClickListener; accepting
                // is handled by PrivacyPolicyClickListener.
                mPrivacyPolicyDialog.setNegativeButtonListener(new FinishActivityClickListener(this));
                mPrivacyPolicyDialog.setPositiveButtonListener(new PrivacyPolicyClickListener(this));
                mPrivacyPolicyDialog.show();
            }
        }
    }

    public void setEnableStatusbarMessage(final boolean enabled) {
        log("setEnableStatusbarMessage");
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
        setEnableStatusbarMessage(false);

        // I have to update orientation info again here.
        Configuration configuration = getResources().getConfiguration();
        // Same steps and order as onConfigurationChanged: first re-layout, then notify the card,
        // then reset the page stack, and only then record the orientation.
        if (mLastOrientation != configuration.orientation) {
            onOrientationChanged(configuration.orientation);
            mNaviCard.onConfigChanged(configuration);
            PageManager.getInstance().resetStackForOrientation(configuration.orientation);
            mLastOrientation = configuration.orientation;
        }
        log("onResume end");
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
    }

    private void initViews() {
        mRootLayout = (MaskFrameLayout) findViewById(R.id.root_view);
        mRootLayout.setActivity(this);
        mPager = (EdgeViewPager) findViewById(R.id.view_pager);
        FragmentManager fm = getSupportFragmentManager();
        mNaviCard = (NaviCard) findViewById(R.id.top_navi);
        mNotificationFloor = (NotificationFloor) findViewById(R.id.notification_floor);
        // PageManager must be initialised here before any getInstance call below; landscape starts
        // on NaviPage and portrait on MainPage.
        PageManager.init(mPager, mNaviCard, fm);
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            PageManager.getInstance().setCurrentPage(new NaviPage());
        } else {
            PageManager.getInstance().setCurrentPage(new MainPage());
        }
        PageManager.getInstance().setTopNaviViewVisible(false);
        mTabs = (RadioGroup) findViewById(R.id.tabs);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PageManager.getInstance().setPageCheckedListener(mPageCheckedListener);
            mCurrentTab = R.id.tab_navigation;
            // The initial check happens before the change listener is attached, so this start-up
            // selection does not trigger a tab switch.
            mTabs.check(mCurrentTab);
        }
        mTabs.setOnCheckedChangeListener(mOnCheckedChangeListener);
        findViewById(R.id.tab_navigation).setOnClickListener(this);
        findViewById(R.id.tab_music).setOnClickListener(this);
        findViewById(R.id.tab_phone).setOnClickListener(this);
        findViewById(R.id.tab_settings).setOnClickListener(this);

        DrivingModeController.getInstance().setNotificationFloor(mNotificationFloor);
        // Applies the orientation-specific layout (tabs, fullscreen, pager rule) once the views
        // are bound.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already current, when no switch was flagged, acts as BACK
        // inside the page stack; the flag is cleared after every click.
        if (!mSwitchTabPerformed && mCurrentTab == v.getId()){
            PageManager.getInstance().onBackPressed();
        }
        mSwitchTabPerformed = false;
    }

    final void switchTab(int id) {
        // Maps the radio button id to a page category; an id outside the four tabs falls back to
        // CATEGORY_DEFAULT.
        int tabIndex = BasePage.CATEGORY_DEFAULT;
        switch (id) {
            case R.id.tab_settings:
                tabIndex = BasePage.CATEGORY_SETTINGS;
                break;
            case R.id.tab_navigation:
                tabIndex = BasePage.CATEGORY_NAVIGATION;
                break;
            case R.id.tab_music:
                tabIndex = BasePage.CATEGORY_MUSIC;
                break;
            case R.id.tab_phone:
                tabIndex = BasePage.CATEGORY_PHONE;
                break;
        }
        PageManager.getInstance().switchTab(tabIndex);
    }

    private void onOrientationChanged(final int orientation) {
        log("onOrientationChanged, " + orientation);
        // Keeps an open privacy dialog's fullscreen state in step with the new orientation.
        if (mPrivacyPolicyDialog != null && mPrivacyPolicyDialog.isShowing()) {
            mPrivacyPolicyDialog.updateFullscreen(orientation);
        }
        // Portrait leaves fullscreen, hides the tab bar, lets the pager fill the space freed by
        // dropping LEFT_OF, and detaches the page-checked listener. Landscape reverses all four
        // steps.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            log("hide tabs");
            mTabs.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            lp.removeRule(RelativeLayout.LEFT_OF);
            mPager.setLayoutParams(lp);
            PageManager.getInstance().setPageCheckedListener(null);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTabs.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.top_navi);
            mPager.setLayoutParams(lp);
            PageManager.getInstance().setPageCheckedListener(mPageCheckedListener);
        }
        mNaviCard.applyOrientation(orientation);
    }

    @Override
    protected void onDestroy() {
        log("onDestroy");
        // The controller releases its hold on this activity before the framework tears it down;
        // analytics are flushed afterwards.
        DrivingModeController.getInstance().destroy(this);
        super.onDestroy();
        DrivingModeAgent.flush();
    }

    /**
     * Shows the navigation card when visible is true; false leaves it unchanged.
     */
    public void setNaviFloatWindowVisible(final boolean visible) {
        if (visible) {
            mNaviCard.setVisibility(View.VISIBLE);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys move the music stream down or up by one step with the system volume
                // UI and a sound, and are consumed so the default handling does not also apply.
                updateVolume(-1);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                updateVolume(1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void updateVolume(int adjustFlag) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjustFlag, AudioManager.FLAG_SHOW_UI
                | AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        log("onKeyUp, " + keyCode + ", " + event.getAction());
        // Keys are handled only while the screen is on, and only when actions are not locked and
        // the key is not MENU. Every other key-up is consumed.
        if (isScreenOn(this) && !mLockAction && keyCode != KeyEvent.KEYCODE_MENU) {
            // BACK first opens the day/night safety window, then pops the page stack; when
            // PageManager reports nothing left to pop, the exit warning is shown instead.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onUserAction();
                if(!PageManager.getInstance().onBackPressed()) {
                    showExitWarning();
                }
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * The positive button hands off to ExitDialogListener; the negative button has no listener and
     * only dismisses. The returned dialog is not used by the caller in onKeyUp.
     */
    private Dialog showExitWarning() {
        log("showExitWarning");
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.app_name)
                .setMessage(R.string.warning_exit)
                .setPositiveButton(R.string.ok, new ExitDialogListener(this))
                .setNegativeButton(R.string.cancel, null).create();
        dialog.show();
        return dialog;
    }
}
