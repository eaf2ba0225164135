/*
 * Posted to the pager after a tab switch; it refreshes the adapter, then animates to the top of
 * the stack.
 */
package com.mitara.drivingmode;

class DataSetChangedTask implements Runnable {
    final PageManager owner;

    DataSetChangedTask(PageManager owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.pagerAdapter.notifyDataSetChanged();
        owner.pager.setCurrentItem(owner.pageStack.size() - 1, true);
    }
}
