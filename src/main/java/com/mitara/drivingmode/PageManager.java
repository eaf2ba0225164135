/*
 * Keeps the app's back stack of BasePage fragments in a LinkedList whose index i is pager item i.
 * Starting a page inserts it just after the current item and scrolls there, while going back only
 * scrolls to a lower index. Pages left above the current item are removed later by trimStack,
 * which PagerChangeListener schedules 400 ms after a scroll settles. Stack edits lock on the
 * sInstance singleton, so init must have run first; synchronizing on null throws. Day/night, tab
 * and orientation switches rebuild or reorder the stack. The class also drives the top navigation
 * card and forwards music updates to the current page.
 */
package com.mitara.drivingmode;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import com.mitara.drivingmode.contacts.ContactsPage;
import com.mitara.drivingmode.message.MessagePage;
import com.mitara.drivingmode.music.MusicPage;
import com.mitara.drivingmode.music.MusicPlayingPage;
import com.mitara.drivingmode.navi.NaviCard;
import com.mitara.drivingmode.navi.NaviMapPage;
import com.mitara.drivingmode.navi.NaviPage;
import com.mitara.drivingmode.navi.NaviRoutePlanPage;
import com.mitara.drivingmode.search.SearchPage;
import com.mitara.drivingmode.setting.SettingPage;
import com.mitara.drivingmode.util.Logger;
import com.mitara.drivingmode.view.DepthPageTransformer;
import com.mitara.drivingmode.view.EdgeViewPager;
import com.mitara.drivingmode.view.FadePageTransformer;
import com.mitara.drivingmode.view.PageTransformer;
import com.mitara.drivingmode.view.StackPageTransformer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PageManager {
    private static final String TAG = "PageManager";

    /**
     * Handled by PageMessageHandler, which calls trimStack. PagerChangeListener sends it after
     * each settle, and switchTab cancels any pending one.
     */
    static final int MSG_REMOVE_PAGE = 10;

    /**
     * Set only by init, and also the lock object for every stack edit.
     */
    static PageManager sInstance;

    EdgeViewPager pager;
    PageFragmentAdapter pagerAdapter;

    /**
     * Raw list of BasePage read directly by the adapter, tasks and listeners.
     * resetStackForOrientation swaps the reference, so it must be read from this field each time
     * and not cached.
     */
    LinkedList pageStack = new LinkedList();

    /**
     * The page that last got its page-in finish. PagerChangeListener compares the settled page
     * with it by identity to tell whether the visible page really changed.
     */
    BasePage currentPage;

    private NaviCard topNaviCard;
    private List topNaviListeners = new ArrayList();

    /**
     * Starts at 0, so the constructor's call with 10 is seen as a change and takes effect.
     */
    private int pageAnimationType;
    private PageCheckedListener pageCheckedListener;

    /**
     * Set by startSwitchDayNightMode and cleared at the end of refreshPages, which
     * PagerChangeListener runs once the fade to the clone settles.
     */
    boolean dayNightSwitching = false;
    /**
     * Set by switchTab; PagerChangeListener clears it on idle after restoring the depth animation.
     */
    boolean tabSwitching = false;
    ResultCallback pendingDayNightCallback;
    /**
     * -1 matches no category, so the first switchTab call always acts.
     */
    private int currentTab = -1;

    public PageManager(EdgeViewPager pager, NaviCard topView, FragmentManager fm) {
        this.pager = pager;
        // Needs this.pager assigned first, since it installs the depth transformer and 200 ms
        // duration on the pager.
        setPageAnimation(10);
        topNaviCard = topView;
        topNaviCard.setOnClickListener(new NaviCardClickListener(this));
        pagerAdapter = new PageFragmentAdapter(this, fm);
        pager.setOnPageChangeListener(new PagerChangeListener(this));
        pager.setAdapter(pagerAdapter);
    }

    public static void init(EdgeViewPager pager, NaviCard topView, FragmentManager fm) {
        sInstance = new PageManager(pager, topView, fm);
    }

    public static PageManager getInstance() {
        return sInstance;
    }

    public PageFragmentAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void goBackOne() {
        goBack(null, -1, false);
    }

    /**
     * Returns true when the press was handled. In portrait at item 0 only MainPage.back() can
     * handle it; in landscape a land root page is never popped. Everything else steps back one
     * level and returns true, even when the stack is too small for goBack to move.
     */
    public boolean onBackPressed() {
        Configuration config = DMApp.getAppContext().getResources().getConfiguration();
        if (Configuration.ORIENTATION_PORTRAIT == config.orientation) {
            if (pager.getCurrentItem() == 0) {
                return currentPage instanceof MainPage && ((MainPage) currentPage).back();
            }
        } else {
            if (currentPage.isLandRootPage()) {
                return false;
            }
        }
        goBackOne();

        return true;
    }

    /**
     * Targets the entry just below the top of the stack, not below the current item, and removes
     * nothing. trimStack drops the pages above once the scroll settles. For example, with a stack
     * of 3 the pager moves to index 1. autoAnimation is always applied; the transformer and
     * duration only when given.
     */
    public void goBack(PageTransformer transformer, int duration, boolean autoAnimation) {
        int index = pageStack.size() - 2;
        logPageEvent("goBack, index:" + index + ", autoAnimation:" + autoAnimation);
        if (index >= 0) {
            if (transformer != null) {
                pager.setPageTransformer(false, transformer);
            }
            if (duration > 0) {
                pager.setDuration(duration);
            }
            pager.setAutoAnimation(autoAnimation);
            pager.setCurrentItem(index);

            BasePage page = (BasePage) pageStack.get(index);
            if (page != null) {
                dispatchTopNaviVisibility(page.canCoveredByNotification());
            }

            if (pageCheckedListener != null) {
                pageCheckedListener.onPageChecked(page.mCategory);
            }
        }
    }

    /**
     * Moves to the third entry from the top with the pager's current animation settings, and does
     * not tell the page-checked listener.
     */
    public void goBackTwoLevels() {
        int index = pageStack.size() - 3;
        if (index >= 0) {
            pager.setCurrentItem(index);
            BasePage page = (BasePage) pageStack.get(index);
            if (page != null) {
                dispatchTopNaviVisibility(page.canCoveredByNotification());
            }
        }
    }

    /**
     * Because currentPage is set before the pager moves, PagerChangeListener sees the settled page
     * as already current and calls no performPageInFinish for it.
     */
    public void setCurrentPage(BasePage page) {
        currentPage = page;
        startPage(page, true);
    }

    public void startPage(BasePage page, boolean stayInStack) {
        startPageWithAnimation(page, stayInStack, null, null, -1, true);
    }

    /**
     * Inserts the page just after the current item, not at the end. Pages that were above the
     * current item end up above the new one and are dropped by trimStack after the scroll. For
     * example, [A, B, C] at item 0 plus D gives [A, D, B, C] at item 1, then trimStack removes C
     * and B.
     */
    public void startPageWithAnimation(BasePage page, boolean stayInStack,
            PageTransformer transformer, Interpolator interpolator, int duration,
            boolean autoAnimation) {
        logPageEvent("startPage 1, stackSize " + pageStack.size() + ", pager sizes " + pager.getChildCount());
        page.mStayInStack = stayInStack;
        int current = pager.getCurrentItem();
        // If the pager index is past the end of the stack, the page is placed after the top
        // instead.
        if (current >= pageStack.size()) {
            current = pageStack.size() - 1;
        }
        synchronized (PageManager.sInstance) {
            // Always add page to the current category
            if (!page.isCategoryFixed()) {
                // Copies the category of the top of the stack, not of the current item. getLast
                // throws on an empty list, so the first page ever started must report
                // isCategoryFixed().
                int category = ((BasePage) pageStack.getLast()).mCategory;
                page.mCategory = category;
            }
            pageStack.add(current + 1, page);
        }

        if (transformer != null) {
            pager.setPageTransformer(false, transformer);
        }

        if (interpolator != null) {
            pager.setInterpolator(interpolator);
        }

        if (duration > 0) {
            pager.setDuration(duration);
        }

        // Notifies first so that the pager already counts the new item when asked to move to it.
        pagerAdapter.notifyDataSetChanged();

        pager.setCurrentItem(current + 1, autoAnimation);

        if (pageCheckedListener != null) {
            pageCheckedListener.onPageChecked(page.mCategory);
        }
    }

    /**
     * Only acts while the card is visible. A NaviMapPage disables the card, since tapping it would
     * open that page again; any other page re-enables it after NaviCardClickListener turned it
     * off.
     */
    void updateTopNaviClickable(BasePage page) {
        if (isTopNaviVisible()) {
            if (page instanceof NaviMapPage) {
                topNaviCard.setClickable(false);
            } else {
                topNaviCard.setClickable(true);
            }
        }
    }

    public boolean isAtRootPage() {
        BasePage current = getCurrentPage();
        return current instanceof MainPage || current instanceof MessagePage
                || current instanceof SearchPage;
    }

    public void updateTopNaviState() {
        BasePage current = getCurrentPage();
        updateTopNaviClickable(current);
        topNaviCard.animateWidth(true);
    }

    public boolean isTopNaviVisible() {
        logPageEvent("isNaviTopDrawerVisible");
        return topNaviCard.getVisibility() == View.VISIBLE;
    }

    public void setTopNaviViewVisible(boolean visible) {
        setTopNaviVisible(visible, false);
    }

    public void setTopNaviVisible(boolean visible, boolean withAnimation) {
        setTopNaviVisibleWithCallback(visible, withAnimation, null);
    }

    /**
     * Only a real change starts the show or hide animation. A visible card asked to be visible is
     * refreshed instead. A hidden card asked to hide does nothing, and the callback is not passed
     * on.
     */
    public void setTopNaviVisibleWithCallback(boolean visible, boolean withAnimation,
            ResultCallback callback) {
        logPageEvent("setTopNaviViewVisible, " + visible + ", " + withAnimation);
        if ((topNaviCard.getVisibility() == View.VISIBLE) != visible) {
            if (visible) {
                topNaviCard.showWithAnimation(withAnimation, callback);
            } else {
                topNaviCard.hideWithAnimation(withAnimation, callback);
            }

            // new Handler() binds to the calling thread's Looper. Pages hear about the change 400
            // ms after the animation starts, through TopNaviVisibilityTask.
            new Handler().postDelayed(new TopNaviVisibilityTask(this, visible), 400);
        } else if (topNaviCard.getVisibility() == View.VISIBLE && visible) {
            topNaviCard.refresh();
        }
    }

    /**
     * Changes the view alone: no animation, callback or page notification.
     */
    public void setTopNaviViewVisibilityOnly(int visibility) {
        if (topNaviCard.getVisibility() != visibility) {
            topNaviCard.setVisibility(visibility);
        }
    }

    /**
     * Reads the current page under the lock but calls into it outside the lock; the update methods
     * below follow the same pattern. Pages of other types are ignored.
     */
    public void updateMusicState() {
        logPageEvent("updateMusicState");
        BasePage basePage = null;
        synchronized (PageManager.sInstance) {
            basePage = getCurrentPageInternal();
        }
        if (basePage instanceof MusicPlayingPage) {
            ((MusicPlayingPage) basePage).updateView();
        } else if (basePage instanceof MainPage) {
            // Update MainPage
            ((MainPage) basePage).updateMusicState();
        }
    }

    public void updateMusicCoverBitmap() {
        logPageEvent("updateMusicCoverBitmap");
        BasePage basePage = null;
        synchronized (PageManager.sInstance) {
            basePage = getCurrentPageInternal();
        }
        if (basePage instanceof MusicPlayingPage) {
            ((MusicPlayingPage) basePage).updateAlbumCover();
        } else if (basePage instanceof MusicPage) {
            ((MusicPage) basePage).updateView();
        }
    }

    public void updateMusicTitle() {
        logPageEvent("updateMusicTitle");
        BasePage basePage = null;
        synchronized (PageManager.sInstance) {
            basePage = getCurrentPageInternal();
        }
        if (basePage instanceof MusicPlayingPage) {
            ((MusicPlayingPage) basePage).updateTitle();
        } else if (basePage instanceof MusicPage) {
            ((MusicPage) basePage).updateView();
        }
    }

    public void updatePlayPauseButton() {
        logPageEvent("updatePlayPauseButton");
        BasePage basePage = null;
        synchronized (PageManager.sInstance) {
            basePage = getCurrentPageInternal();
        }
        // MainPage gets a relayout only while music is playing, but its music state is refreshed
        // either way.
        if (basePage instanceof MusicPlayingPage) {
            ((MusicPlayingPage) basePage).updatePlayPauseButton();
        } else if (basePage instanceof MainPage) {
            // Update MainPage
            if (DrivingModeController.getInstance().isMusicPlaying()) {
                ((MainPage) basePage).updateLayout();
            }
            ((MainPage) basePage).updateMusicState();
        }

    }

    public BasePage getCurrentPage() {
        synchronized (PageManager.sInstance) {
            return getCurrentPageInternal();
        }
    }

    /**
     * Takes no lock, so callers take sInstance first. Returns null when the pager index falls
     * outside the stack.
     */
    final BasePage getCurrentPageInternal() {
        int index = pager.getCurrentItem();
        return index >= 0 && index < pageStack.size() ? (BasePage) pageStack.get(index) : null;
    }

    /**
     * Each listener receives the canCoveredByNotification value of the page being shown.
     */
    void dispatchTopNaviVisibility(boolean visible) {
        Iterator iter = topNaviListeners.iterator();
        while (iter.hasNext()) {
            TopNaviVisibilityListener listener = (TopNaviVisibilityListener) iter.next();
            listener.onTopNaviVisibilityChanged(visible);
        }
    }

    /**
     * Runs 400 ms after a scroll settles. First it drops every entry above the current item. Then
     * it drops the entry just below the top if that entry is not marked to stay; only that one
     * entry is checked. For example, [Main(stay), List(not stay), Detail] at item 2 becomes [Main,
     * Detail]. The adapter then repositions Detail at index 1 through getItemPosition.
     */
    final void trimStack() {
        BasePage currentPage = null;
        logPageEvent("trimStack :  stack size " + pageStack.size() + ", page size " + pager.getChildCount());
        synchronized (PageManager.sInstance) {
            int index = pageStack.size() - 1;
            boolean stackChanged = false;
            while (index > pager.getCurrentItem()) {
                pageStack.remove(index--);
                stackChanged = true;
            }

            if (pageStack.size() >= 2
                    && !((BasePage) pageStack.get(pageStack.size() - 2)).mStayInStack) {
                pageStack.remove(pageStack.size() - 2);
                stackChanged = true;
            }

            if (stackChanged) {
                logPageEvent("notify");
                pagerAdapter.notifyDataSetChanged();
            }

            currentPage = getCurrentPageInternal();
        }
        // Edge sliding is turned on only for the map and route-plan pages and off for every other
        // page, including null.
        if ((currentPage instanceof NaviMapPage)
                || (currentPage instanceof NaviRoutePlanPage)) {
            pager.setEdgeSlide(true);
        } else {
            pager.setEdgeSlide(false);
        }
    }

    /**
     * Pushes a clone of the current page with a 500 ms fade. The switch finishes when that scroll
     * settles: PagerChangeListener restores the depth animation, calls refreshPages and then the
     * stored callback. If there is no current page or its clone is null, nothing is pushed and the
     * flag stays set.
     */
    public void startSwitchDayNightMode(ResultCallback callback) {
        logPageEvent("startSwitchDayNightMode");
        pendingDayNightCallback = callback;
        dayNightSwitching = true;
        topNaviCard.rebuildViews();
        BasePage currentPage = null;
        synchronized (PageManager.sInstance) {
            currentPage = getCurrentPageInternal();
        }
        if (currentPage != null) {
            BasePage page = currentPage.clone();
            if (page != null) {
                setPageAnimation(50);
                startPage(page, page.mStayInStack);
                dumpPageStack(pageStack);
            }
        }
    }

    /**
     * Rebuilds every page below the top as a clone, leaving the top page in place. For example,
     * [Main, Page, Clone] with Clone staying loses Page, then Main is cloned, giving [Main',
     * Clone]. Clones that come back null are dropped.
     */
    public final void refreshPages() {
        logPageEvent("refreshPages");
        synchronized (PageManager.sInstance) {
            boolean stayInStack = ((BasePage) pageStack.getLast()).mStayInStack;

            // When the top stays, the entry below it is taken to be the page it was cloned from,
            // and is discarded rather than cloned again.
            if (stayInStack && pageStack.size() >= 2) {
                pageStack.remove(pageStack.size() - 2);
            }
            ArrayList lst = new ArrayList();
            while (pageStack.size() > 1) {
                BasePage page = ((BasePage) pageStack.get(0)).clone();
                if (page != null) {
                    lst.add(page);
                }
                pageStack.remove(0);
            }

            // The first notify runs with only the top page left, so getItemPosition returns
            // POSITION_NONE and the old fragments are destroyed. The second notify brings in the
            // clones.
            pagerAdapter.notifyDataSetChanged();
            logPageEvent("refreshPages add all");
            pageStack.addAll(0, lst);
            pagerAdapter.notifyDataSetChanged();
        }
        pager.setCurrentItem(pageStack.size() - 1, false);
        dayNightSwitching = false;
    }

    private void dumpPageStack(LinkedList lst) {
        dumpPageStackWithTag(lst, null);
    }

    /**
     * A non-empty tag prefixes every line with "tag: " and adds a leading newline; an empty or
     * null tag adds no prefix.
     */
    private void dumpPageStackWithTag(LinkedList lst, String tag) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            sb.append("\n");
            tag += ": ";
        } else {
            tag = "";
        }
        sb.append(tag).append("dumpPageStack =====================\n");
        for (Iterator iter = lst.iterator(); iter.hasNext();) {
            BasePage page = (BasePage) iter.next();
            if (page == null) {
                sb.append(tag).append("page is null\n");
            } else {
                sb.append(tag).append(
                        page.getClass().getSimpleName()
                        + ", "
                        + (page.getView() == null ? "view is null" : page.getView().hashCode())
                        + ", stayInStack = " + page.mStayInStack);
                sb.append("\n");
            }
        }
        sb.append(tag).append("dumpPageStack ---------------------\n");
        logPageEvent(sb.toString());
    }

    /**
     * Does nothing if a map page is already shown. Otherwise it removes every NaviMapPage from the
     * stack, marks message pages as not staying so trimStack can drop them, and pushes one new
     * NaviMapPage on top.
     */
    public void startNaviMapPage() {
        logPageEvent("startNaviMapPage");
        BasePage currentPage = getCurrentPage();
        if (!(currentPage instanceof NaviMapPage)) {
            synchronized (PageManager.sInstance) {
                int index = pageStack.size() - 1;
                boolean modified = false;
                // Walking from the top down keeps the lower indices valid after each removal.
                while (index >= 0) {
                    BasePage page = (BasePage) pageStack.get(index);
                    if (page instanceof NaviMapPage) {
                        pageStack.remove(page);
                        modified = true;
                    } else if (page instanceof MessagePage) {
                        page.mStayInStack = false;
                    }
                    index--;
                }
                if (modified) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            startPage(new NaviMapPage(), true);
        }
    }

    /**
     * Builds a new stack for the orientation and swaps it in whole; the adapter reads
     * owner.pageStack on every call, so it follows the new list.
     */
    public void resetStackForOrientation(int orientation) {
        synchronized (PageManager.sInstance) {
            BasePage basePage;
            LinkedList resettedStack = new LinkedList();
            // getLast throws on an empty stack, so this requires at least one page.
            BasePage lastPage = (BasePage) pageStack.getLast();
            int lastCategory = lastPage.mCategory;
            // Portrait keeps clones of the pages in the top page's category, with a MainPage at
            // the bottom.
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                for (Object obj : pageStack) {
                    BasePage page = (BasePage) obj;
                    // Kept clones keep their stack order. The list is never empty afterwards,
                    // because the top page always matches its own category.
                    if (page.mCategory == lastCategory) {
                        resettedStack.add(page.clone());
                    }
                }
                /* Put the main page back at the bottom of the stack. */
                basePage = new MainPage();
                // For settings, the first kept clone is replaced rather than pushed down, and
                // MainPage gets the "SettingsPage" flag. For example, [Main, S1, S2] becomes
                // [Main(flag), S2'].
                if (BasePage.CATEGORY_SETTINGS == lastCategory) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SettingsPage", true);
                    basePage.setArguments(bundle);
                    resettedStack.set(0, basePage);
                } else {
                    resettedStack.add(0, basePage);
                }
                if (lastCategory == BasePage.CATEGORY_SETTINGS) {
                    topNaviCard.setVisibility(View.GONE);
                }
                // In landscape, dragging is instead set per page by PagerChangeListener from
                // isLandRootPage.
                pager.setDragEnable(true);
            } else {
                boolean isNavigating = DrivingModeController.getInstance().isNaviStarted();
                if (isNavigating) {
                    // Show topNaviCard if it is navigating.
                    topNaviCard.setVisibility(View.VISIBLE);
                }
                // Build new stack
                if (lastPage instanceof MainPage) {
                    // A MainPage showing its main content maps to NaviPage. Otherwise it maps to
                    // SettingPage, with NaviPage under it while navigating. Either way, the
                    // listener is told the new page's category.
                    if (((MainPage) lastPage).isInMainPage()) {
                        basePage = new NaviPage();
                    } else {
                        if (isNavigating) {
                            resettedStack.add(new NaviPage());
                        }
                        basePage = new SettingPage();
                    }
                    lastCategory = basePage.mCategory;
                    resettedStack.add(basePage);
                } else {
                    boolean containsNaviPage = false;
                    if (lastCategory == BasePage.CATEGORY_SETTINGS) {
                        resettedStack.add(new SettingPage());
                    }
                    int size = pageStack.size();
                    // Starts at index 1, so the bottom entry of the old stack is not carried over.
                    for (int index = 1; index < size; index++) {
                        BasePage page = ((BasePage) pageStack.get(index)).clone();
                        // A page whose clone returns null is dropped, as in refreshPages.
                        if (page == null) {
                            continue;
                        }
                        if (BasePage.CATEGORY_NAVIGATION == page.mCategory) {
                            containsNaviPage = true;
                        }
                        resettedStack.add(page);
                    }
                    // While navigating, a NaviPage is put at the bottom unless a
                    // navigation-category clone is already present.
                    if (isNavigating && !containsNaviPage) {
                        resettedStack.add(0, new NaviPage());
                    }
                }
                // The listener is told only on this branch, never in portrait.
                if (pageCheckedListener != null) {
                    pageCheckedListener.onPageChecked(lastCategory);
                }
            }
            // The swap happens under the lock; the adapter and tasks read the field and see the
            // new list from now on.
            pageStack = resettedStack;
        }
        pagerAdapter.notifyDataSetChanged();
        // Posting lets the pager process the change before PageInFinishTask jumps to the new top.
        handler.post(new PageInFinishTask(this));
    }

    public void setPageCheckedListener(PageCheckedListener listener) {
        pageCheckedListener = listener;
    }

    /**
     * Moves every page of the category to the top, keeping their order. For example, [N1, M1, N2]
     * switched to N's category becomes [M1, N1, N2]. If the category has no pages, its default
     * page is started instead, with NaviPage for unknown categories, and the method returns early.
     * Repeating the current tab does nothing.
     */
    public void switchTab(int category) {
        logPageEvent("switchTab, " + category);
        if (currentTab != category) {
            tabSwitching = true;
            setPageAnimation(40);
            currentTab = category;
            // A pending trim would remove pages above the current item, which is where the moved
            // pages now sit before the pager reaches them.
            handler.removeMessages(MSG_REMOVE_PAGE);
            synchronized (PageManager.sInstance) {
                Iterator iter = pageStack.iterator();
                LinkedList tabPages = new LinkedList();
                while (iter.hasNext()) {
                    BasePage page = (BasePage) iter.next();
                    if (page.mCategory == category) {
                        tabPages.add(page);
                        iter.remove();
                    }
                }
                if (tabPages.isEmpty()) {
                    BasePage page = null;
                    switch (category) {
                        case BasePage.CATEGORY_NAVIGATION:
                            page = new NaviPage();
                            break;
                        case BasePage.CATEGORY_MUSIC:
                            page = new MusicPage();
                            break;
                        case BasePage.CATEGORY_PHONE:
                            page = new ContactsPage();
                            break;
                        case BasePage.CATEGORY_SETTINGS:
                            page = new SettingPage();
                            break;
                        default:
                            page = new NaviPage();
                            break;
                    }
                    // startPage takes the same lock again, which Java's reentrant monitors allow.
                    startPage(page, true);
                    return;
                }
                pageStack.addAll(pageStack.size(), tabPages);
            }
            // Posting defers the adapter refresh and the scroll until after the lock is released.
            pager.post(new DataSetChangedTask(this));
        }
    }

    /**
     * Codes 10, 40 and 50 install depth (200 ms), stack (10 ms) and fade (500 ms) transformers.
     * Codes 20 and 30, and any unknown code, change nothing and leave pageAnimationType as it was.
     */
    public void setPageAnimation(int animation) {
        if (pageAnimationType != animation) {
            PageTransformer transformer = null;
            int duration = 0;
            switch (animation) {
                case 10:
                    transformer = new DepthPageTransformer();
                    duration = 200;
                    break;
                case 40:
                    transformer = new StackPageTransformer();
                    duration = 10;
                    break;
                case 20:
                    break;
                case 30:
                    break;
                case 50:
                    transformer = new FadePageTransformer();
                    duration = 500;
                    break;
            }
            if (transformer != null) {
                pager.setPageTransformer(false, transformer);
                pager.setDuration(duration);
                pageAnimationType = animation;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler belongs to the Looper of
     * the thread that builds the manager.
     */
    Handler handler = new PageMessageHandler(this);

    static void logPageEvent(String msg) {
        Logger.log(TAG, msg);
    }
}
