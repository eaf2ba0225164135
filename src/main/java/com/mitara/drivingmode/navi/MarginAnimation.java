/*
 * Animates a view's top margin from a start value to an end value by rewriting its layout params
 * on every frame. The view's layout params must be MarginLayoutParams, or the cast in the margin
 * setter throws.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MarginAnimation extends Animation {

    private View view;
    private int startMargin;
    private int marginDelta;

    public MarginAnimation(View view, int startMargin, int endMargin) {
        this.view = view;
        this.startMargin = startMargin;
        // The margin is stored as a difference so that each frame is start plus difference times
        // progress; e.g. start 0 and end 200 at interpolated time 0.5 gives 100.
        this.marginDelta = endMargin - this.startMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The int cast truncates toward zero, so a margin of 99.9 becomes 99.
        setMarginTop((int)(this.startMargin + this.marginDelta * interpolatedTime));
    }

    @Override
    public void startNow() {
        super.startNow();
        // The start margin is applied at once so the view does not keep its old margin until the
        // first frame runs.
        setMarginTop(this.startMargin);
    }

    private void setMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
        layoutParams.topMargin = marginTop;
        this.view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean willChangeBounds() {
        // Returns true because changing the margin moves the view within its parent's layout.
        return true;
    }
}
