/*
 * Animation that resizes a view by rewriting its layout-params height on every frame, from a start
 * height to an end height.
 */
package com.mitara.drivingmode;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mitara.drivingmode.util.Logger;

public class HeightAnimation extends Animation {

    private View view;
    private int  startHeight;
    private int  deltaHeight;

    public HeightAnimation(View view, int oldHeight, int newHeight) {
        log("HeightAnimation, " + view + ", " + oldHeight + " - " + newHeight);
        this.view = view;
        startHeight = oldHeight;
        // Stored as a delta so each frame computes start + delta * t; from 100 to 40 the delta is
        // -60, so t = 0.5 gives 70.
        deltaHeight = newHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float sinceInterpolated, Transformation t) {
        // The int cast truncates toward zero, so an intermediate height can be up to one pixel off
        // the exact value.
        setHeight((int) (startHeight + deltaHeight * sinceInterpolated));
    }

    @Override
    public void startNow() {
        super.startNow();
        // Applies the start height immediately instead of waiting for the first frame.
        setHeight(startHeight);
    }

    private void setHeight(int h) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean willChangeBounds() {
        // Reports to the framework that this animation changes the view's bounds.
        return true;
    }

    private static void log(String msg) {
        Logger.log("HeightAnimation", msg);
    }
}
