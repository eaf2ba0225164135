/*
 * Cubic ease-in-out: doubles the input and applies half a cubic on each side, so 0.25→0.0625,
 * 0.5→0.5 and 0.75→0.9375.
 */
package com.mitara.drivingmode.util;

final class CubicInOutInterpolator extends CubicInterpolator {

    @Override
    public final float getInterpolation(float input) {
        input *= 2;
        if (input < 1) {
            return 0.5f * (input * input * input);
        }
        input -= 2;
        return 0.5f * (input * (input * input) + 2);
    }

    @Override
    public String toString() {
        return "CubicInterpolator.INOUT";
    }
}
