/*
 * Posted by resetStackForOrientation after the stack is replaced. It jumps to the top page without
 * animation, runs its page-in finish and records it as current; a null top page leaves currentPage
 * unchanged.
 */
package com.mitara.drivingmode;

class PageInFinishTask implements Runnable {
    final PageManager owner;
    
    PageInFinishTask(PageManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int index = owner.pageStack.size() - 1;
        owner.pager.setCurrentItem(index, false);
        BasePage page = (BasePage) owner.pageStack.get(index);
        if (page != null) {
            page.performPageInFinish();
            owner.currentPage = page;
        }
    }
}
