/*
 * An image view that keeps a checked flag and exposes it as the platform checked drawable state,
 * so state-list drawables can switch on it. It also implements Checkable, so toggle, isChecked and
 * setChecked can be driven by the widgets that use that interface.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET =
        {
            android.R.attr.state_checked
    };
    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the single checked state can be merged into the array
        // that the superclass builds, without overflowing it.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value actually changes, so repeated
        // setChecked(true) calls skip the rebuild.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }
}
