/*
 * Base for the app's fragment pages. It logs lifecycle callbacks under the subclass name and turns
 * setUserVisibleHint into a change-only onUserVisibleChanged hook. It sends page starts to the
 * PageManager singleton, calling it directly on the main thread and otherwise posting a task
 * through the activity's runOnUiThread. Final perform methods let scroll-animation code drive the
 * overridable onScroll hooks, and the scroll-out start dismisses any dialog handed over through
 * depositDialog. Subclasses supply a header view and a category, which resetHeader uses to size
 * the header, and clone rebuilds a page through reflection.
 */
package com.mitara.drivingmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;

public class BasePage extends Fragment {

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    // 添加通知时判断能否被覆盖
    protected boolean mCanCovered = true;
    boolean mStayInStack = true;
    
    protected boolean mIsLandRootPage = false;

    // 当前正在显示的页面
    public int mCategory = CATEGORY_DEFAULT;
    public static final int CATEGORY_DEFAULT = 0;
    public static final int CATEGORY_NAVIGATION = 1;
    public static final int CATEGORY_MUSIC = 2;
    public static final int CATEGORY_PHONE = 3;
    public static final int CATEGORY_SETTINGS = 4;
    /**
     * Read once when the page object is built, so the value reflects the mode at construction
     * time, not later switches.
     */
    protected boolean mIsDayTimeMode = Utils.getDayTimeMode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log("onCreate, dayTime: "+mIsDayTimeMode);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        log("onHiddenChanged, "+hidden);
        super.onHiddenChanged(hidden);
    }
    
    //Fragment的显示情况
    public boolean mVisibleToUser;
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        log("setUserVisibleHint, "+ isVisibleToUser +", "+hashCode());
        super.setUserVisibleHint(isVisibleToUser);
        // Fires the hook only on a real change; since the field starts false, a first call with
        // false does nothing.
        if (mVisibleToUser != isVisibleToUser) {
            mVisibleToUser = isVisibleToUser;
            onUserVisibleChanged(isVisibleToUser);
        }
    }
    
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        log("onUserVisibleChanged, " + isVisibleToUser);
    }

    public void startPage(BasePage page) {
        log("startPage " + page.getClass().getName() + " intoStack");
        // Off the main thread the request is posted to the UI thread; if the fragment has no
        // activity, the request is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PageManager.getInstance().startPage(page, true);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ShowPageTask(this, page));
            }
        }
    }

    public void startFragmentNoStack(BasePage page) {
        log("startFragment DO NOT INTO STACK " + page.getClass().getName());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PageManager.getInstance().startPage(page, false);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The no-stack path posts a HidePageTask rather than a ShowPageTask.
                activity.runOnUiThread(new HidePageTask(this, page));
            }
        }
    }

    public void onNaviTopDrawerVisibilityChanged(boolean visibility) {
        resetHeader();
    }

    @Override
    public void onDetach() {
        log("onDetach");
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        log("onAttach");
        super.onAttach(activity);
    }

    public boolean canCoveredByNotification() {
        return mCanCovered;
    }

    public boolean isCategoryFixed() {
        return false;
    }

    /**
     * Builds a fresh instance through the public no-arg constructor. It returns null if that
     * fails, so every subclass needs one. Only the fields copied in copyParams carry over.
     */
    @Override
    public BasePage clone() {
        log("clone");
        BasePage clone = null;
        try {
            clone = (BasePage) this.getClass().getConstructor().newInstance();
            copyParams(clone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    protected void copyParams(BasePage target) {
        // Only stack membership and category carry over; a subclass holding more state must
        // override this and call super to keep these two.
        target.mStayInStack = this.mStayInStack;
        target.mCategory = this.mCategory;
    }

    public void goBack() {
        PageManager.getInstance().goBackOne();
    }

    /**
     * Final so callers always reach the overridable hook through this fixed entry point.
     */
    public final void performPageInStart() {
        onScrollInStart();
    }

    protected void onScrollInStart() {
        log("onScrollInStart, "+ hashCode());
    }

    public final void performPageOutStart() {
        onScrollOutStart();
    }

    protected void onScrollOutStart() {
        log("onScrollOutStart, "+ hashCode());
        // Dismisses the deposited dialog so it does not stay on screen over a page that is sliding
        // out.
        if (mDepositDialog != null && mDepositDialog.isShowing()) {
            mDepositDialog.dismiss();
        }
    }

    public final void performPageInFinish() {
        onScrollInFinish();
    }

    protected void onScrollInFinish() {
        log("onScrollInFinish, "+hashCode());
    }

    protected void onStartDrag() {
        log("onStartDrag");
    }

    public final void performPageOutFinish() {
        onScrollOutFinish();
    }

    protected void onScrollOutFinish() {
        log("onScrollOutFinish, "+hashCode());
    }

    protected void resetHeader() {
        HeaderView headerView = getHeaderView();
        if (headerView != null) {
            // True only when top navigation is visible, the screen is portrait and the page is not
            // a settings page; landscape, for example, always gives false.
            headerView.setHeaderSize(PageManager.getInstance()
                    .isTopNaviVisible()
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && mCategory != CATEGORY_SETTINGS);
        }
    }

    protected HeaderView getHeaderView() {
        // With this null default, resetHeader does nothing and getBackBtnWidth returns 0.
        return null;
    }

    public int getBackBtnWidth() {
        HeaderView headerView = getHeaderView();
        return headerView != null ? headerView.getBtnBackWidth() : 0;
    }

    protected Dialog mDepositDialog;

    public void depositDialog(Dialog dialog) {
        log("depositDialog");
        mDepositDialog = dialog;
    }

    public boolean isLandRootPage() {
        return mIsLandRootPage;
    }

    public void log(String log){
        Logger.log(TAG, log);
    }

    protected static final long DELAY_BETWEEN_CLEAN_AND_DOWNLOAD = 1000l;
    protected static final int EVENT_CLEAN = 0;
    protected static final int EVENT_DOWNLOAD_AGAIN = 1;
    protected static final int NEED_DOWNLOAD_AFTER_CLEAN = 1;

}
