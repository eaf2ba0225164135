/*
 * A pager that can limit swipes to those starting near the left edge, can take every touch away
 * from its children while it animates on its own, and switches between a default and a day/night
 * page transition. Callers set the two flags, and each touch event checks them.
 * setDayNightSwitchMode swaps the transformer and the duration together.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mitara.drivingmode.util.Logger;

public class EdgeViewPager extends ViewPager {

    private boolean edgeSlide = false;
    /**
     * When true, every touch is intercepted, so the pager's children receive no touches.
     */
    private boolean autoAnimation = false;

    public EdgeViewPager(Context context) {
        super(context);
        init();
    }
    
    public EdgeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setAutoAniamtion(boolean autoAnimation) {
        this.autoAnimation = autoAnimation;
    }
    
    public void setEdgeSlide(boolean edge) {
        this.edgeSlide = edge;
    }
    
    private void init() {
        DefaultPageTransformer pageTransformer = new DefaultPageTransformer();
        setPageTransformer(pageTransformer);
    } 
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (autoAnimation) {
            return true;
        }
        if(edgeSlide) {
            Logger.log("EdgeViewPager", "onInterceptTouchEvent "+ ev.getAction()+", " + ev.getEdgeFlags() + ", "+ev.getX());
            // With edge slide on, a down press further than 50 pixels from the left edge is not
            // intercepted and goes to the children. For example, x=30 falls through to the normal
            // intercept logic, while x=120 returns false here.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > 50) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(edgeSlide) {
            Logger.log("EdgeViewPager", "onTouchEvent "+ ev.getAction()+", " + ev.getEdgeFlags() + ", "+ev.getX());
            // Returning false on a down press beyond x=50 makes the pager decline the whole
            // gesture, so the later moves of that gesture do not reach it.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > 50) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setDayNightSwitchMode(boolean enable) {
        Logger.log("EdgeViewPager", "setDayNightSwitchMode, "+enable);
        if (enable) {
            // The day/night transition runs with a duration of 500, against 200 for the default
            // transition.
            setDuration(500);
            setPageTransformer(new DayNightPageTransformer());
        } else {
            setDuration(200);
            setPageTransformer(new DefaultPageTransformer());
        }
    }
}
