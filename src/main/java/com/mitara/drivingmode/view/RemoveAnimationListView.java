/*
 * startRemoveAnimation collects the adapter positions whose holder flag is set and hands them to a
 * ListItemAnimator with a cubic ease-out. From then on, draw lets the animator paint in place of
 * the normal list drawing, one frame per redraw, until the animator reports it is done.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import com.mitara.drivingmode.FlagHolder;
import com.mitara.drivingmode.util.CubicInterpolator;

import java.util.HashSet;

/**
 * A ListView whose adapter items are FlagHolders. It can animate the removal of every item whose
 * flag is set.
 */
public class RemoveAnimationListView extends ListView {
    private ListItemAnimator removeAnimation;

    public RemoveAnimationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RemoveAnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveAnimationListView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each frame advances the animator, draws it and requests another frame, skipping
        // super.draw. The frame after done draws normally again.
        if (removeAnimation != null) {
            boolean done = removeAnimation.update();
            removeAnimation.draw(canvas);
            invalidate();
            if (done) {
                removeAnimation = null;
            }
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // After the children are drawn, view animations are cleared on items whose holder's
        // flag is not set.
        if (canAnimate()) {
            // Runs only when canAnimate is true, that is, when a layout animation is set. Child i
            // on screen shows adapter position first + i; with first at 5, the third child is item
            // 7.
            int first = getFirstVisiblePosition();
            int visibleCount = getLastVisiblePosition() - first + 1;
            for (int i = 0; i < visibleCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    FlagHolder holder = (FlagHolder) getAdapter().getItem(first + i);
                    if (holder != null && !holder.flag) {
                        child.setAnimation(null);
                    }
                }
            }
        }
    }

    /**
     * Every adapter item must be a non-null FlagHolder. With no flagged items the set is empty,
     * and the animator still starts.
     */
    public void startRemoveAnimation(Animation.AnimationListener listener) {
        HashSet<Integer> positions = new HashSet<Integer>();
        {
            int count = getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                FlagHolder holder = (FlagHolder) getAdapter().getItem(i);
                if (holder.flag) {
                    positions.add(i);
                }
            }
        }
        removeAnimation = new ListItemAnimator(this, positions, listener);
        removeAnimation.setInterpolator(CubicInterpolator.OUT);
        removeAnimation.start();
        invalidate();
    }
}
