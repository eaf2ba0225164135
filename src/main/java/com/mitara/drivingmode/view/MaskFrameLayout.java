/*
 * Intercepts every touch on its way to the children and reports it to the MainActivity as user
 * activity. While hold is set, it takes the gesture away from the children.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mitara.drivingmode.MainActivity;

public class MaskFrameLayout extends RelativeLayout {

    private boolean holdTouch = false;
    private MainActivity activity;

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
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (activity != null) {
            activity.onUserAction();
        }
        // Returning true sends ACTION_CANCEL to the child that had the gesture and routes the rest
        // of it to this layout's own onTouchEvent.
        return holdTouch;
    }

    public void setHoldTouch(boolean holdTouch) {
        this.holdTouch = holdTouch;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
}
