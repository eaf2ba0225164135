package com.mitara.drivingmode.view;

class ScrollEndRunnable implements Runnable {
    final ViewPager pager;

    ScrollEndRunnable(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // Sets the idle scroll state first, then completes the scroll, in that order.
        pager.setScrollState(ViewPager.SCROLL_STATE_IDLE);
        pager.completeScroll();
    }
}
