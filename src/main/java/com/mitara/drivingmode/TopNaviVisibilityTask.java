/*
 * Posted 400 ms after the top card starts showing or hiding, it tells each stack page attached to
 * its activity about the new visibility. It reads the pageStack field when it runs, so it sees any
 * stack changes made during the delay.
 */
package com.mitara.drivingmode;

class TopNaviVisibilityTask implements Runnable {
    final PageManager owner;
    final boolean visible;

    TopNaviVisibilityTask(PageManager owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void run() {
        for (Object obj : owner.pageStack) {
            BasePage page = (BasePage) obj;
            if (page.isAdded()) {
                page.onNaviTopDrawerVisibilityChanged(visible);
            }
        }
    }
}
