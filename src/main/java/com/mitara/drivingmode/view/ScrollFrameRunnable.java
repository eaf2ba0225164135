/*
 * Wraps the pager's per-frame step as a Runnable, so one instance can be posted on each animation
 * frame and later removed by identity.
 */
package com.mitara.drivingmode.view;

/**
 * Posted for every animation frame while the pager settles; each run moves the pages one step.
 */
class ScrollFrameRunnable implements Runnable {
    final ViewPager pager;

    ScrollFrameRunnable(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.scrollFrame();
    }
}
