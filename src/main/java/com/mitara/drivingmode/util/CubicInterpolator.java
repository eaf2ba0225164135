package com.mitara.drivingmode.util;

import android.view.animation.Interpolator;

/**
 * Cubic easing curves. A plain instance behaves like {@link #OUT}.
 */
public class CubicInterpolator implements Interpolator {
    /**
     * A constant defined to get the cubic accelerate interpolator
     */
    public static CubicInterpolator IN = new CubicInInterpolator();

    /**
     * A constant defined to get the cubic decelerate interpolator
     */
    public static final CubicInterpolator OUT = new CubicOutInterpolator();

    /**
     * A constant defined to get the cubic acceleratedecelerate interpolator
     */
    public static final CubicInterpolator IN_OUT = new CubicInOutInterpolator();

    /**
     * Maps a value representing the elapsed fraction of an animation to a value that represents
     * the interpolated fraction. This interpolated value is then multiplied by the change in
     * value of an animation to derive the animated value at the current elapsed animation time.
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *        in the animation where 0 represents the start and 1.0 represents
     *        the end
     * @return The interpolation value. This value can be any value between 0
     *         and 1.0 inclusive.
     */
    @Override
    public float getInterpolation(float input) {
        // Delegates to OUT, so a plain instance eases out as f(t) = (t-1)^3 + 1. Example: 0.5 maps
        // to 0.875. Inputs outside 0..1 are not clamped.
        return OUT.getInterpolation(input);
    }
}
