/*
 * A pager with two switches that change how it handles touch. While auto animation is on, it
 * intercepts every touch, so its children receive none. While edge slide is on, any gesture whose
 * down event lands more than 50 pixels from the left edge is refused, so only left-edge swipes
 * move the pager. Both events are logged while edge slide is enabled.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mitara.drivingmode.util.Logger;

public class EdgeViewPager extends ViewPager {
    private boolean edgeSlideEnabled = false;

    public EdgeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeViewPager(Context context) {
        super(context);
    }

    public void setAutoAnimation(boolean autoAnimation) {
        autoAnimationEnabled = autoAnimation;
    }

    public void setEdgeSlide(boolean edgeSlide) {
        edgeSlideEnabled = edgeSlide;
    }
    /**
     * This field is checked before edge slide in onInterceptTouchEvent, so auto animation takes
     * priority there.
     */
    private boolean autoAnimationEnabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (autoAnimationEnabled) {
            // Returning true sends the events to this view's own onTouchEvent, and any child that
            // was already handling the gesture receives a cancel.
            return true;
        }
        if (edgeSlideEnabled) {
            log("onInterceptTouchEvent " + ev.getAction() + ", " + ev.getEdgeFlags() + ", "
                    + ev.getX());
            // Only the down event is tested, using x in this view's coordinates. A down at x=30
            // falls through to normal paging, while a down at x=80 is left to the children.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > 50) {
                // ignore touches that don't start at the left edge
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (edgeSlideEnabled) {
            log("onTouchEvent " + ev.getAction() + ", " + ev.getEdgeFlags() + ", " + ev.getX());
            // Returning false on the down event declines the whole gesture, so the later move and
            // up events of a touch that started past x=50 never reach the pager.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > 50) {
                // ignore touches that don't start at the left edge
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    static private void log(String msg) {
        Logger.log("EdgeViewPager", msg);
    }
}
