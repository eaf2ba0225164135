/*
 * Holds attribute arrays that views pass to obtainStyledAttributes, read by the index in each
 * field's comment.
 */
package com.draberen.resources;

import com.draberen.drivingmode.R;

/**
 * Attribute arrays of the app's own views, for obtainStyledAttributes.
 */
public final class Styleable {

    /**
     * view/HeaderView: index 0 is the title (string), index 1 the dropdown flag (boolean).
     */
    public static final int[] HeaderView = R.styleable.HeaderView;

    /**
     * No instances are made; only the static arrays are used.
     */
    private Styleable() {
    }
}
