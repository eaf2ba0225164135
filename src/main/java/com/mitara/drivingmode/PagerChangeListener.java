/*
 * Turns the pager's scroll-state changes into page lifecycle calls. When the pager starts settling
 * on a different page, both pages get out-start and in-start calls. When it becomes idle on a
 * different page, both get finish calls, currentPage and the top card are updated, and a stack
 * trim is scheduled. The idle step also completes pending tab and day/night switches. A fresh drag
 * notifies the current page.
 */
package com.mitara.drivingmode;

import android.content.res.Configuration;

import com.mitara.drivingmode.view.OnPageChangeListener;

class PagerChangeListener implements OnPageChangeListener {
    final PageManager owner;

    PagerChangeListener(PageManager owner) {
        this.owner = owner;
        // Idle is the starting state, so the first drag counts as a new one.
        this.lastScrollState = 0;
    }

    private int lastScrollState;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: idle, 1: dragging, 2: settling
        if (state == 0) {
            BasePage page = null;
            synchronized (PageManager.sInstance) {
                page = owner.getCurrentPageInternal();
            }
            // Compares by identity; when the pager settles back on the same page, only the card's
            // clickability is refreshed.
            if (owner.currentPage != page) { // Check if it is scrolling to an different page
                if (owner.currentPage != null) {
                    owner.currentPage.performPageOutFinish();
                }
                page.performPageInFinish();
                owner.currentPage = page;
                owner.updateTopNaviState();
                Configuration config = DMApp.getAppContext().getResources().getConfiguration();
                if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
                    // In landscape, dragging is disabled only on land root pages; portrait leaves
                    // the setting alone.
                    owner.pager.setDragEnable(!owner.currentPage.isLandRootPage());
                }
            } else {
                owner.updateTopNaviClickable(page);
            }
            // Removing before sending keeps only one trim pending, so it runs 400 ms after the
            // latest settle.
            owner.handler.removeMessages(PageManager.MSG_REMOVE_PAGE);
            owner.handler.sendEmptyMessageDelayed(PageManager.MSG_REMOVE_PAGE, 400);
            owner.pager.setAutoAnimation(false);

            // Both switches restore the depth animation, but only tabSwitching is cleared here;
            // refreshPages clears dayNightSwitching.
            if (owner.tabSwitching || owner.dayNightSwitching) {
                owner.setPageAnimation(10);
                owner.tabSwitching = false;
            }
            if (owner.dayNightSwitching) {
                owner.refreshPages();
                if (owner.pendingDayNightCallback != null) {
                    ItemInfo wrapper = new ItemInfo();
                    // The callback always gets a new ItemInfo, carrying nothing from the switch.
                    owner.pendingDayNightCallback.onResult(wrapper);
                }
            }

            owner.dispatchTopNaviVisibility(page.canCoveredByNotification());
        } else if (state == 2) {
            BasePage page = null;
            synchronized (PageManager.sInstance) {
                page = owner.getCurrentPageInternal();
            }
            if (owner.currentPage != page) { // Check if it is scrolling to an different page
                if (owner.currentPage != null) {
                    owner.currentPage.performPageOutStart();
                }
                page.performPageInStart();
            }
        } else if (state == 1 && lastScrollState != 1) {
            // Maybe a scroll will be performed, notify the current page.
            BasePage page = null;
            synchronized (PageManager.sInstance) {
                page = owner.getCurrentPageInternal();
            }
            page.onStartDrag();
        }
        lastScrollState = state;
    }

    @Override
    public void onPageSelected(int position) {
    }
}
