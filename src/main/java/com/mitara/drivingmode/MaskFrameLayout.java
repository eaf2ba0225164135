/*
 * A frame layout that reports each touch event it sees to the attached MainActivity as user
 * activity, and can take touches away from its children. onInterceptTouchEvent calls the activity
 * hook first and then returns the hold flag.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MaskFrameLayout extends FrameLayout {
    private MainActivity activity;
    private boolean holdTouch = false;
    
    public MaskFrameLayout(Context context) {
        super(context);
    }
    
    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MaskFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (activity != null) {
            activity.onUserAction();
        }
        // Returning true sends the rest of the gesture to this layout instead of its children;
        // returning false lets the children handle it.
        return holdTouch;
    }
    
    public void setHoldTouch(boolean holdTouch) {
        this.holdTouch = holdTouch;
    }
    
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
}
