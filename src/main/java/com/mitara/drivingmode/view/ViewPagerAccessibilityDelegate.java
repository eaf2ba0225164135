/*
 * Describes the pager to accessibility services. The pager is reported as scrollable only when its
 * adapter holds two or more pages. Scroll forward and backward are offered only in directions the
 * pager can scroll, and performing one moves the current item by one page.
 */
package com.mitara.drivingmode.view;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    final ViewPager pager;

    ViewPagerAccessibilityDelegate(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // Reports this package's ViewPager class name, not the support library's.
        event.setClassName(com.mitara.drivingmode.view.ViewPager.class.getName());
        final AccessibilityRecordCompat recordCompat = AccessibilityEventCompat.asRecord(event);
        recordCompat.setScrollable(this.hasMultiplePages());
        // Scroll events report the page count, with the current item as both the first and the
        // last index. Without an adapter, these values stay unset.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            if (pager.adapter != null) {
                recordCompat.setItemCount(pager.adapter.getCount());
                recordCompat.setFromIndex(pager.currentItem);
                recordCompat.setToIndex(pager.currentItem);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(com.mitara.drivingmode.view.ViewPager.class.getName());
        info.setScrollable(this.hasMultiplePages());
        // Direction 1 checks scrolling toward later pages, and -1 checks scrolling toward earlier
        // ones.
        if (pager.canScrollHorizontally(1)) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (pager.canScrollHorizontally(-1)) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    /**
     * The base delegate gets the first chance, so an action it handles is not applied twice. Only
     * the two scroll actions are handled here, moving from the current item to the next or
     * previous one, e.g. from 2 to 3. Each returns false if the pager cannot scroll in that
     * direction, and so does any other action.
     */
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        } else {
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                    if (pager.canScrollHorizontally(1)) {
                        pager.setCurrentItem(pager.currentItem + 1);
                        return true;
                    }
                }
                return false;
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                    if (pager.canScrollHorizontally(-1)) {
                        pager.setCurrentItem(pager.currentItem - 1);
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * False with no adapter, and false with zero or one page.
     */
    private boolean hasMultiplePages() {
        return pager.adapter != null && pager.adapter.getCount() > 1;
    }
}
