package com.mitara.drivingmode.view;

class ScrollEndRunnable implements Runnable {
    final ViewPager pager;

    ScrollEndRunnable(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // Sets scroll state 0 first, then completes the scroll, in that order.
        pager.setScrollState(0);
        pager.completeScroll();
    }
}
