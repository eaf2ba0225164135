/*
 * An ImageView that keeps a checked flag and exposes it to its drawables as the checked state, so
 * selector drawables can swap images. setChecked stores the flag and asks for a drawable-state
 * rebuild, and that rebuild runs onCreateDrawableState, which merges the checked state in.
 */
package com.mitara.drivingmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {

    private final static int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};
    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged in without overflowing the
        // array the superclass builds.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        this.setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The state is refreshed only on a real change, which avoids redundant drawable updates;
        // toggle also goes through this method.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

}
